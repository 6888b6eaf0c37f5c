package com.amazon.whisperplay.filter;

import app.discovery.rpc.Device;
import app.discovery.rpc.Service;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.transport.Transport;
import com.amazon.whisperlink.util.Logger;
import com.amazon.whisperlink.util.StringUtils;
import com.amazon.whisperlink.util.TransportNameMapper;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matches devices against a string map filter with the keys ServiceIdentifier, Channels, Proximity
 * and SameAccount. equals and hashCode use the normalized filter, so "LOCAL_NETWORK" and "inet"
 * channels compare equal.
 */
public class FilterMatcher {

    public static class FilterResult {
        public boolean passed = false;
        public List<String> transports = null;
    }

    protected static final List<String> defaultTransports = Arrays.asList("inet", "cloud");
    private final Map<String, String> filter;
    private final Map<String, String> originalFilter;

    public FilterMatcher(Map<String, String> filter) {
        // Both maps are copies, so later changes to the caller's map do not affect matching. Only
        // the working copy gets the LOCAL_NETWORK rewrite.
        this.originalFilter = new HashMap<String, String>(filter);
        this.filter = new HashMap<String, String>(filter);
        if(this.filter.containsKey("Channels")){
            this.filter.put("Channels", replaceLocalNetwork(this.filter.get("Channels")));
        }
    }

    private static String replaceLocalNetwork(String channels) {
        if (channels != null) {
            // Replaces only the first whole entry. Example: "a,LOCAL_NETWORK,cloud" becomes
            // "a,inet,cloud", while "LOCAL_NETWORKX" is unchanged.
            channels = channels.replaceFirst("(^|,)LOCAL_NETWORK(,|$)", "$1inet$2");
        }
        return channels;
    }

    /**
     * Returns channels without inet and cloud. An unset filter yields an immutable empty list,
     * which callers must not modify.
     */
    private List<String> getChannelTransports(){
        String channels = this.filter.get("Channels");
        List<String> transports = parseChannels(channels);
        Logger.debug("FilterMatcher", String.format("getActiveTransportsFromChannels gets channels: %s", transports));
        if (transports != null && !transports.isEmpty()) {
            transports.removeAll(defaultTransports);
        }
        return transports;
    }

    public Map<String, String> getOriginalFilter(){
        return originalFilter;
    }

    public String getServiceIdentifier() {
        return filter.get("ServiceIdentifier");
    }

    /**
     * Check whether the filter's channels contain none of the default transports (inet and cloud).
     * @return True if channels are set and none of them is a default transport, False otherwise.
     */
    public boolean isActiveSearchOnly(){
        String channels = this.filter.get("Channels");
        List<String> allFilterTransports = parseChannels(channels);
        Logger.debug("FilterMatcher", String.format("isActiveSearchOnly gets channels: %s", allFilterTransports));
        if (allFilterTransports == null || allFilterTransports.isEmpty()) {
            return false;
        }

        return !allFilterTransports.removeAll(defaultTransports);

    }

    public boolean hasProximityOrTransport(){
        // Any Proximity value counts, including ANYWHERE.
        if(this.filter.containsKey("Proximity")){
            return true;
        }
        List<String> transports = getChannelTransports();
        return (transports != null && !transports.isEmpty());
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof  FilterMatcher)){
            return false;
        }
        return this.filter.equals(((FilterMatcher)o).filter);
    }

    /**
     * Check whether the filter specifies the same account.
     * @return True if the same account is required, False otherwise.
     */
    public boolean requiresSameAccount() {
        String valueStr = filter.get("SameAccount");
        Logger.debug("FilterMatcher", String.format("requiresSameAccount gets filter %s", valueStr));
        if (StringUtils.isEmpty(valueStr)) {
            return false;
        }
        // True only for "true", ignoring case. Any other text is false.
        return Boolean.valueOf(valueStr);
    }

    @Override
    public int hashCode() {
        return this.filter.hashCode();
    }

    /**
     * Get a list of the transports supplied as "Channels" in the filter,
     * without the default transports (inet and cloud).
     * @return a list of the active transport names, in the form of transport SIDs
     */
    public List<String> getActiveTransports() {
        return this.getChannelTransports();
    }

    /**
     * Get a list of the allowed transports supplied as "Channels" or "Proximity" in the filter.
     * It uses the provided explorer name to filter the allowed transports provided in the filter
     * to the intersection of the allowed transports, and the transports from where the provided
     * device was discovered.
     * @param explorerId The name of the explorer from where the remote device was discovered
     * @param device The remote device
     * @return a list of the allowed transport names, in the form of transport SIDs,
     * with the preferred transport as the first element.
     * An empty list is returned if the filter sets no transports,
     * null if the device does not pass the transports or proximity test.
     */
    List<String> getAllowedTransports(Device device, String explorerId){
        // Proximity takes precedence: when it is present, Channels is ignored.
        return filter.containsKey("Proximity")? getProximityTransports(device,explorerId): matchTransports(device, explorerId);
    }

    /**
     * A local device or unset channels gives an empty list, which passes with no restriction. Here
     * channels still include inet and cloud. Example: channels "inet,x" with an explorer mapping
     * to x gives [x, inet]. An explorer outside the channels gives null, which fails.
     */
    List<String> matchTransports(Device remoteDevice, String exploredId){
        if(WhisperLinkUtil.isLocalDevice(remoteDevice)){
            return Collections.emptyList();
        }
        String channels = this.filter.get("Channels");
        List<String> activeTransports = parseChannels(channels);
        Logger.debug("FilterMatcher", String.format(
                "passesTransports, found filter transports: %s, pass in explorerId: %s",
                activeTransports, exploredId)
        );
        if (activeTransports == null || activeTransports.isEmpty()) {
            return Collections.emptyList();
        }
        if (exploredId == null) {
                // With no explorer, the first route of the device that is both listed and ready is
                // preferred. If none is ready, moveToFront returns null.
                String readyTransport = findReadyTransport(remoteDevice, activeTransports);
                return moveToFront(readyTransport, activeTransports);
        }
        String explorer = TransportNameMapper.fromProtocolName(exploredId);
        Logger.debug("FilterMatcher", String.format(
                "passesTransports, converted filter transport id: %s",
                explorer)
        );
        if (activeTransports.contains(explorer)) {
            return moveToFront(explorer, activeTransports);
        }
        return null;
    }

    public FilterResult passesFilter(Device device, Service description){

        return passesFilter(device, description, null);
    }

    private boolean isProximityEnabled(String proximity){
        // Any non-null value other than ANYWHERE enables the proximity check.
        return proximity != null && !"ANYWHERE".equals(proximity);
    }

    /**
     * Check whether the provided device passes the supplied filter, as well as the same account filter.
     * The given explorerId is used to filter the allowed transports provided in the filter to the intersection
     * of the allowed transports, and the transports from where the provided device was discovered.
     */
    public FilterResult passesFilter(Device device, Service description, String explorerId) {
        Logger.debug("FilterMatcher", String.format(
                "passesFilter: Filter: %s, Device: %s, Description: %s, Explorer id: %s",
                filter,
                WhisperLinkUtil.describeDeviceWithRoutes(device),
                description, explorerId)
        );

        // Checks run in order: description, account, then transports. The first failure returns
        // passed false with null transports.
        FilterResult filterResult = new FilterResult();
        // a null device never passes
        if (device == null) {
            return filterResult;
        }

        // filter description
        if (!this.matchesDescription(description)) {
            Logger.debug("FilterMatcher", "passesFilter, failed description test");
            return filterResult;
        }

        // filter same account
        if (!this.passesSameAccount(device)) {
            Logger.debug("FilterMatcher", "passesFilter, failed same account test");
            return filterResult;
        }

        // filter transports and proximity
        List<String> transports = this.getAllowedTransports(device, explorerId);
        // Null means failed. An empty list means passed with no transport restriction.
        if(transports == null){
            Logger.debug("FilterMatcher", "passesFilter, failed proximity or transports test");
            return filterResult;
        }
        filterResult.passed = true;
        filterResult.transports = transports;
        Logger.debug("FilterMatcher", String.format(
                "passesFilter, returning: %b, %s", filterResult.passed, filterResult.transports)
        );
        return filterResult;
    }

    /**
     * Check the same account for the provided device
     * @param device
     * @return Whether the device passes the same account filter.
     * True if the same account filter is not applied,
     * or the same account filter is applied and the device account rank equals 1337 (same account).
     * False otherwise.
     */
    private boolean passesSameAccount(Device device) {
        return !this.requiresSameAccount() || 1337 == WhisperLinkUtil.getDeviceRank(device);
    }

    private List<String> parseChannels(String channels) {
        if (StringUtils.isEmpty(channels)) {
            // Immutable and empty. Callers test isEmpty before calling removeAll.
            return Collections.emptyList();
        }
        // A mutable copy, because callers call removeAll on it. Spaces are kept: "a, b" gives "a"
        // and " b".
        List<String> transportList = new ArrayList<String>(Arrays.asList(channels.split(",")));
        return transportList;
    }

    private static boolean isCustomTransport(String transport) {
        if (transport == null) {
            return false;
        }
        return !defaultTransports.contains(transport);
    }

    /**
     * Check whether the given transport is ready for connection.
     * Custom transports cannot be checked and are always considered ready.
     * @param transport The id of the transport to check
     * @return True if the transport is a custom transport or is ready for connection,
     * false otherwise or if there is no platform manager.
     */
    private static boolean isTransportReady(String transport){
        // With no platform manager, even custom transports report not ready, because this is
        // checked first.
        PlatformManager platformManager = PlatformManager.getInstance();
        if (platformManager == null) {
            Logger.error("FilterMatcher", "isTransportReadyForConnection getting null platform manager");
            return false;
        }

        if (isCustomTransport(transport)) {
            return true;
        }

        Transport whisperlinkTransport = platformManager.getTransport(transport);
        return whisperlinkTransport != null && whisperlinkTransport.isReady();
    }

    /**
     * Enabled proximity passes only over inet, judged from the explorer when given, otherwise from
     * the device's routes. Anything else gives null.
     */
    List<String> getProximityTransports(Device device, String exploredId){
        if(WhisperLinkUtil.isLocalDevice(device)){
            return Collections.emptyList();
        }
        String proximity = this.filter.get("Proximity");
        Logger.debug("FilterMatcher", String.format("passesFilter, found proximity: %s, pass in explorerId: %s", proximity, exploredId));
        if (proximity == null) {
            return Collections.emptyList();
        }
        if (isProximityEnabled(proximity)) {
            if(exploredId != null){
                if("inet".equals(TransportNameMapper.fromProtocolName(exploredId))){
                    return toList("inet");
                }
            } else {
                Set<String> connectedTransports = getConnectedTransports(device);
                if(connectedTransports.contains("inet")){
                    return toList("inet");
                }
            }
            return null;
        } else if ("ANYWHERE".equals(proximity)) {
            return Collections.emptyList();
        } else {
            Logger.warn("FilterMatcher", String.format("Proximity %s is not supported yet.", proximity.toString()));
        }
        return null;
    }

    private List<String> toList(String... transports){
        List<String> returnList = new ArrayList<String>();
        for(String t : transports){
            returnList.add(t);
        }
        return returnList;
    }

    private List<String> moveToFront(String element, List<String> list){
        if (StringUtils.isEmpty(element)) {
            return null;
        }
        // The input list is left unchanged. An element not in the list is still added: "c" with
        // [a, b] gives [c, a, b].
        List<String> newList = new ArrayList<String>(list);
        newList.remove(element);
        newList.add(0, element);
        return newList;
    }

    private boolean matchesDescription(Service description){
        String sid = this.getServiceIdentifier();
        Logger.debug("FilterMatcher", String.format("containsDescription, found filter sid: %s, pass in description:%s", sid, description));
        // Without a ServiceIdentifier, any description matches, including null.
        if (sid == null) {
            return true;
        }
        if(description==null){
            return false;
        }
        return sid.equals(description.sid);
    }

    private static Set<String> getConnectedTransports(Device device) {
        // Zero flags are treated as no connected routes, and the routes are not read.
        if (device == null || device.getFlags() == 0) {
            Logger.debug("FilterMatcher", String.format(
                    "getDeviceConnectedTransports: returning empty transports for Device:%s",
                    WhisperLinkUtil.describeDeviceWithRoutes(device)));
            return Collections.emptySet();
        }
        Logger.debug("FilterMatcher", String.format(
                "getDeviceConnectedTransports: Device:%s, Transports:%s",
                WhisperLinkUtil.describeDeviceWithRoutes(device),
                device.getRoutes().keySet()));
        return device.getRoutes().keySet();
    }

    private static String findReadyTransport(Device remoteDevice, List<String> localTransports) {
        if (remoteDevice == null || remoteDevice.getFlags() == 0) {
            return null;
        }
        // When several routes are ready, the iteration order of the route map decides which one
        // wins.
        for (String entryTransport : remoteDevice.getRoutes().keySet()) {
            if (!localTransports.contains(entryTransport)) {
                continue;
            }
            if(isTransportReady(entryTransport)){
                return entryTransport;
            }
        }
        return null;
    }
}
