/*
 * Keeps a two-way map between a data exporter service and the provider names it serves, reached
 * through one lazily built shared instance. associate replaces an exporter's providers and points
 * each provider at that exporter. getDataExporterFor reads the reverse map and returns null for an
 * unknown provider. When another exporter later claims a provider, the reverse map follows the
 * newer exporter, while the first exporter's list still names that provider.
 */
package app.device.callback;

import app.discovery.rpc.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.amazon.whisperlink.util.e_2;

public class RegistrarStore {

    private static RegistrarStore instance;

    private Map<String, Service> exporterByProvider =
            new HashMap<String, Service>();
    private Map<Service, List<String>> providersByExporter =
            new HashMap<Service, List<String>>();

    /**
     * Builds the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RegistrarStore getInstance() {
        if (instance == null) {
            instance = new RegistrarStore();
        }
        return instance;
    }

    /**
     * Throws IllegalArgumentException before changing either map if an argument is null. Only the
     * log line runs first.
     */
    public void associate(Service exporter,
                          List<String> providers) {
        e_2.c("RegistrarStore", "Associate data exporter :" + exporter);
        if ((providers == null) || (exporter == null)) {
            throw new IllegalArgumentException(
                    "Data Provider or Data Exporter cannot be null");
        }
        // Stores the caller's list itself. Re-associating an exporter first drops its earlier
        // providers.
        removeDataExporter(exporter);
        providersByExporter.put(exporter, providers);
        for (String provider : providers) {
            e_2.c("RegistrarStore", "Adding data provider :" + provider);
            exporterByProvider.put(provider, exporter);
        }
    }

    public Service getDataExporterFor(String provider) {
        e_2.c("RegistrarStore", "getDataExporterFor :" + provider + ": exporter :" + exporterByProvider.get(provider));
        return exporterByProvider.get(provider);
    }

    public void removeDataExporter(Service exporter) {
        e_2.c("RegistrarStore", "removeDataExporter :" + exporter);
        // An exporter never associated has no providers. Providers that now map to another
        // exporter keep that mapping.
        List<String> providers = providersByExporter.get(exporter);
        if (providers == null) {
            return;
        }
        for (String p : providers) {
            if (exporter.equals(exporterByProvider.get(p))) {
                exporterByProvider.remove(p);
            }
        }
        providersByExporter.remove(exporter);
    }

}
