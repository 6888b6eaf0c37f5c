package app.discovery.jmdns;

import com.amazon.whisperlink.util.i;

import java.util.HashMap;
import java.util.Map;

/**
 * This thread safe registry provides a mechanism to keep track of service
 * records.
 */
public class AvahiRecordRegistry {
    /**
     * A map used to keep all cached service records. The map is from
     * serviceName to the corresponding avahi service record.
     */
    private Map<String, AvahiServiceRecord> records = new HashMap<String, AvahiServiceRecord>();

    /**
     * Get the avahi service record by service name.
     *
     * @param serviceName
     * @return
     */
    public synchronized AvahiServiceRecord getByServiceName(String serviceName) {
        // Keys are full service names, which include the counter. The same sid and uuid under a
        // new counter is therefore a separate entry until replace() is used.
        return records.get(serviceName);
    }

    /**
     * Find the first match, which has the sid and uuid matched with this one.
     * Return null when no such records found.
     *
     * @param rec
     * @return the first match record or null
     */
    public synchronized AvahiServiceRecord findMatching(AvahiServiceRecord rec) {
        if (rec == null) {
            return null;
        }
        return findBySidAndUuid(rec.getSid(), rec.getUuid());
    }

    /**
     * Find the first match, which has the uuid and sid matched with the given
     * values. Return null when no such records found.
     *
     * @param uuid device uuid
     * @param sid  service ID
     * @return the first match record or null
     */
    public synchronized AvahiServiceRecord findBySidAndUuid(String sid, String uuid) {
        // Arguments rejected by i.a match nothing.
        if (i.a(uuid) || i.a(sid)) {
            return null;
        }
        // HashMap order is unspecified, so when several records match, which one is returned is
        // not defined.
        for (AvahiServiceRecord curRec : records.values()) {
            if (uuid.equals(curRec.getUuid()) && sid.equals(curRec.getSid())) {
                return curRec;
            }
        }
        return null;
    }

    /**
     * Replace the old one to the new one in the map.
     *
     * @param oldRec old one to be removed
     * @param newRec new one to be added
     */
    public synchronized void replace(AvahiServiceRecord oldRec, AvahiServiceRecord newRec) {
        // Removing before putting matters: when both records share a name, the reverse order would
        // drop the new record.
        records.remove(oldRec.getServiceName());
        records.put(newRec.getServiceName(), newRec);
    }

    /**
     * Add this service record to the registry.
     *
     * @param rec avahi service record
     */
    public synchronized void add(AvahiServiceRecord rec) {
        // A record with the same service name is overwritten.
        records.put(rec.getServiceName(), rec);
    }

    /**
     * Remove all records.
     */
    public synchronized void clear() {
        records.clear();
    }
}
