/*
 * A value key pairing a device uuid with a channel, used as the map key for confirm timers and as
 * the entry of the found verifier's queue; equality and hashing both use the two fields.
 */
package app.discovery.verification;

import com.amazon.whisperlink.util.i;

public class DeviceChannelKey {
	
	private String deviceUuid;
	private String channel;
	
	public DeviceChannelKey(String deviceUuid, String channel) {
		validateAndAssign(deviceUuid, channel);
	}

	private void validateAndAssign(String deviceUuid, String channel) {
		// Either argument failing this check throws before any field is assigned.
		if (i.a(deviceUuid)) {
			throw new IllegalArgumentException("Input uuid is null");
		}
		if (i.a(channel)) {
			throw new IllegalArgumentException("Input channel is null");
		}
		this.deviceUuid = deviceUuid;
		this.channel = channel;
	}
	
	public String getDeviceUuid() {
		return deviceUuid;
	}

	public String getChannel() {
		return channel;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceChannelKey)) {
			return false;
		}
		DeviceChannelKey that = (DeviceChannelKey) o;
		return this.deviceUuid.equals(that.getDeviceUuid()) && this.channel.equals(that.getChannel());
	}
	
	@Override
	public int hashCode() {
		// For example, uuid hash 2 and channel hash 5 give 2 * 97 + 5 = 199.
		return this.deviceUuid.hashCode() * 97 + this.channel.hashCode();
	}
	
	 
}
