package app.discovery.jmdns;

import app.discovery.mdns.MdnsUtil;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;

/**
 * Track the information for each avahi service.
 */
public class AvahiServiceRecord {
    /**
     * Define possible states for the service record.
     */
    public static enum RecordState {
        /**
         * COMPLETED is the initial state. Only setState() changes it.
         */
        COMPLETED, NEED_RESOLVE, NEED_CONNECT;
    }

    /**
     * Remote Service ID
     */
    private String sid;
    /**
     * Remote device UUID
     */
    private String uuid;
    /**
     * Hash of device UUID
     */
    private String hash;
    /**
     * Device Info Sequence
     */
    private int sequence;
    /**
     * Service name
     */
    private String serviceName;
    /**
     * Device Info found
     */
    private boolean resolved;
    /**
     * State for this record, initially completed.
     */
    private RecordState state = RecordState.COMPLETED;

    /**
     * Private, so records are built only through parse(), which checks every field first.
     */
    private AvahiServiceRecord(String sid, String uuid, String hash, int sequence, String serviceName) {
        this.sid = sid;
        this.uuid = uuid;
        this.hash = hash;
        this.sequence = sequence;
        this.serviceName = serviceName;
    }

    /**
     * Update the resolved status
     *
     * @param resolved true if resolved, otherwise false
     */
    public synchronized void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /**
     * Get the UUID hash.
     *
     * @return device uuid hash
     */
    public synchronized String getHash() {
        return hash;
    }

    /**
     * Update the state of this record
     *
     * @param state new state for this record
     */
    public void setState(RecordState state) {
        // state is read and written without the record's lock, unlike the other fields.
        this.state = state;
    }

    /**
     * Return the state for this record
     *
     */
    public RecordState getState() {
        return state;
    }

    /**
     * Get service sequence
     *
     * @return service info sequence
     */
    public synchronized int getSequence() {
        return sequence;
    }

    /**
     * Get Service Id.
     *
     * @return Service Id
     */
    public synchronized String getSid() {
        return sid;
    }

    /**
     * Get uuid
     *
     * @return uuid
     */
    public synchronized String getUuid() {
        return uuid;
    }

    /**
     * Check if this record is resolved
     *
     * @return true if resolved, otherwise false
     */
    public synchronized boolean isResolved() {
        return resolved;
    }

    /**
     * Return a string for debug purpose only
     *
     * @return String
     */
    @Override
    public synchronized String toString() {
        return "avahi service name=" + serviceName + " sid=" + sid + " uuid=" + uuid + " hash=" + hash
                + " sequence=" + sequence + " completed=" + resolved;
    }

    /**
     * Return the service name of this service
     *
     * @return String
     */
    public synchronized String getServiceName() {
        return serviceName;
    }

    /**
     * Parse the string to construct an avahi jmdns service record.
     *
     * @return constructed service record.
     */
    public static AvahiServiceRecord parse(String serviceName) {
        // Names rejected by i.a throw. Badly formed names further down return null instead.
        if (i.a(serviceName)) {
            throw new IllegalArgumentException("Invalid avahi service name=" + serviceName);
        }
        // Expects exactly sid:uuid:hash:counter. For example, "svc:dev1:ab12:3" gives sid "svc",
        // uuid "dev1", hash "ab12" and sequence 3. A colon inside a field changes the token count
        // and yields null. So does an empty last field, since split drops trailing empties.
        String[] tokens = serviceName.split(":");
        if (tokens != null && tokens.length == 4) {
            String versionStr = tokens[3];
            // A non-numeric counter leaves -1, which then goes through the same isValidCounter
            // check.
            int version = -1;
            try {
                version = Integer.parseInt(versionStr);
            } catch (NumberFormatException e) {
                e_2.b("AndroidMdnsRecord", "Fail to parse version str=" + versionStr);
            }
            String sid = tokens[0];
            String uuid = tokens[1];
            String hash = tokens[2];
            if (i.a(sid) || i.a(uuid) || i.a(hash) || !MdnsUtil.isValidCounter(version)) {
                return null;
            }
            AvahiServiceRecord rec = new AvahiServiceRecord(sid, uuid, hash, version, serviceName);
            return rec;
        }
        return null;
    }

    /**
     * Format the service name for Avahi service.
     *
     * @param counter  service info counter
     * @return String
     */
    public static String format(String sid, String uuid, String hash, int counter) {
        if (i.a(sid) || i.a(hash) || i.a(uuid)
                || !MdnsUtil.isValidCounter(counter)) {
            e_2.a("AndroidMdnsRecord",
                    "Fail to compile avahi service name using:" + sid + "," + uuid
                            + "," + hash + "," + counter);
            // Unlike parse(), bad input here is logged and yields null rather than an exception.
            return null;
        }
        // Builds the name parse() reads. For example, format("svc", "dev1", "ab12", 3) returns
        // "svc:dev1:ab12:3". Fields are not escaped, so a field containing ':' does not parse
        // back.
        StringBuffer serviceName = new StringBuffer();
        serviceName.append(sid);
        serviceName.append(":").append(uuid).append(":").append(hash).append(":").append(counter);
        return serviceName.toString();
    }
}
