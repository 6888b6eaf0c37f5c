/*
 * Callback interface that ServiceFilterProcessor invokes to add, remove or refresh a string-map
 * filter for a DeviceCallback.
 */
package app.discovery.rpc;

import java.util.Map;

public interface ServiceFilterHandler {
  public void addFilter(Map<String, String> filter, DeviceCallback callback);
  public void removeFilter(Map<String, String> filter, DeviceCallback callback);
  public boolean refresh(Map<String, String> filter, DeviceCallback callback);
}
