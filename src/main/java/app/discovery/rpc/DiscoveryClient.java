/*
 * Sends registrar requests over Thrift and waits for each reply, so every interface method is one
 * synchronous round trip. Each method bumps the shared seqId counter, writes a call message
 * holding an args struct, flushes the output transport, then reads from the input protocol. An
 * exception message is rethrown, a reply with another sequence id is rejected, and otherwise the
 * result struct is read in full. Methods with a return value hand back one field of the result and
 * turn a null value into an error, while void methods read and drop the result. Because the
 * counter and both protocols are shared, calls on one instance must run one at a time.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

/**
 * Calls the registrar over a protocol pair: each method sends one call (message type 1) and reads
 * the reply that ServiceProcessor writes under the same name and sequence id.
 */
public class DiscoveryClient extends TServiceClient implements Registrar {
    /**
     * Builds clients for Thrift code that takes a TServiceClientFactory; it holds no state, so one
     * factory can create any number of clients.
     */
    public static class Factory implements TServiceClientFactory<DiscoveryClient> {
        public Factory() {
        }

        @Override
        public DiscoveryClient getClient(TProtocol prot) {
            // With a single protocol the same object both sends requests and reads replies, so its
            // transport must carry traffic both ways.
            return new DiscoveryClient(prot, prot);
        }

        @Override
        public DiscoveryClient getClient(TProtocol iprot, TProtocol oprot) {
            // Separate protocols let requests and replies use different transports; they are
            // stored exactly as given.
            return new DiscoveryClient(iprot, oprot);
        }
    }

    /**
     * Protocol every method reads replies from; the constructor sets it once to the iprot it was
     * given.
     */
    protected TProtocol inputProtocol;

    /**
     * Protocol every method writes requests to; it is flushed after each request.
     */
    protected TProtocol outputProtocol;

    /**
     * Sequence id of the most recent request, shared by all methods. It starts at 0 and is
     * incremented before each send, so the first call carries 1, the next 2, and so on. Past
     * Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE, and the reply check still compares
     * against that same wrapped value.
     */
    protected int seqId;

    /**
     * Hands both protocols to TServiceClient and also keeps them in this class's own fields, which
     * are the ones the methods below use.
     */
    public DiscoveryClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
        this.inputProtocol = iprot;
        this.outputProtocol = oprot;
    }

    /**
     * Round trip for registerService, sending the service and the filter list. On a fresh client
     * this call sends sequence id 1 and accepts only a reply tagged 1: a reply tagged 2 raises
     * code 4, and a reply whose success field is null raises code 5.
     */
    @Override
    public Service registerService(Service service, List<String> filter) throws TException {
        // Incremented before writing, so the request header and the later reply check use the same
        // number.
        this.seqId += 1;
        // Message type 1 marks a call. The name is what the receiving side dispatches on, and the
        // sequence id ties the reply back to this request.
        outputProtocol.writeMessageBegin(new TMessage("registerService", (byte) 1, this.seqId));
        RegisterServiceArgs args = new RegisterServiceArgs();
        args.service = service;
        args.filter = filter;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        // Flushing pushes the whole request out before the method blocks on the reply. Without it,
        // a buffered transport could hold the request while this side waits.
        outputProtocol.getTransport().flush();

        // Blocks until a reply header arrives and assumes the next message on inputProtocol
        // answers this request. Two threads calling at once could therefore read each other's
        // replies.
        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            // The exception body is read and its message end consumed before throwing, so the
            // stream is left at the start of the next message.
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        // This check runs only after the exception branch, so an exception message is thrown
        // whatever sequence id it carries.
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "registerService failed: out of sequence response");
        }
        // The whole result struct and its message end are consumed before the value is examined,
        // so the stream is aligned for the next call even when code 5 is thrown.
        RegisterServiceResult result = new RegisterServiceResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        // A null success means the reply carried no value. The caller then gets code 5 rather than
        // a null Service.
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "registerService failed: unknown result");
    }

    /**
     * Same round trip with a void result. A normal return only means the reply was not an
     * exception message and carried the matching sequence id.
     */
    @Override
    public void deregisterService(Service description) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("deregisterService", (byte) 1, this.seqId));
        DeregisterServiceArgs args = new DeregisterServiceArgs();
        args.description = description;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "deregisterService failed: out of sequence response");
        }
        // Read and then dropped. Skipping the read would leave the reply body on the stream, and
        // the next call's readMessageBegin would start in the middle of it.
        DeregisterServiceResult result = new DeregisterServiceResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Sends two strings, an int and a short. accessLevel and version are copied into the args
     * struct with no range check here, and a null success in the reply raises code 5.
     */
    @Override
    public DeviceCallback registerCallback(String callbackIdPrefix, String internalTransport, int accessLevel, short version) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("registerCallback", (byte) 1, this.seqId));
        RegisterCallbackArgs args = new RegisterCallbackArgs();
        args.callbackIdPrefix = callbackIdPrefix;
        args.internalTransport = internalTransport;
        args.accessLevel = accessLevel;
        args.version = version;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "registerCallback failed: out of sequence response");
        }
        RegisterCallbackResult result = new RegisterCallbackResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "registerCallback failed: unknown result");
    }

    /**
     * Void round trip carrying the DeviceCallback; the result is read only to consume it.
     */
    @Override
    public void deregisterCallback(DeviceCallback cb) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("deregisterCallback", (byte) 1, this.seqId));
        DeregisterCallbackArgs args = new DeregisterCallbackArgs();
        args.cb = cb;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "deregisterCallback failed: out of sequence response");
        }
        DeregisterCallbackResult result = new DeregisterCallbackResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Sends an args struct with no fields set, so the request is just a name and a sequence id. A
     * null list raises code 5, while an empty list is returned as is.
     */
    @Override
    public List<Service> getLocalRegisteredServices() throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 1, this.seqId));
        GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getLocalRegisteredServices failed: out of sequence response");
        }
        GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getLocalRegisteredServices failed: unknown result");
    }

    /**
     * Void round trip sending criteria and explorer ids. Nothing from the reply body is returned
     * to the caller.
     */
    @Override
    public void search(Service criteria, List<String> explorerIds) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("search", (byte) 1, this.seqId));
        SearchArgs args = new SearchArgs();
        args.criteria = criteria;
        args.explorerIds = explorerIds;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "search failed: out of sequence response");
        }
        SearchResult result = new SearchResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Like search, plus a boolean timeout flag copied into the args struct.
     */
    @Override
    public void searchAll(Service criteria, List<String> explorerIds, boolean timeout) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("searchAll", (byte) 1, this.seqId));
        SearchAllArgs args = new SearchAllArgs();
        args.criteria = criteria;
        args.explorerIds = explorerIds;
        args.timeout = timeout;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "searchAll failed: out of sequence response");
        }
        SearchAllResult result = new SearchAllResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Void round trip carrying only the explorer id list.
     */
    @Override
    public void cancelSearch(List<String> explorerIds) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("cancelSearch", (byte) 1, this.seqId));
        CancelSearchArgs args = new CancelSearchArgs();
        args.explorerIds = explorerIds;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "cancelSearch failed: out of sequence response");
        }
        CancelSearchResult result = new CancelSearchResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Void round trip carrying the listener. This client keeps no record of listeners it has
     * added.
     */
    @Override
    public void addRegistrarListener(DeviceCallback listener) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("addRegistrarListener", (byte) 1, this.seqId));
        AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
        args.listener = listener;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "addRegistrarListener failed: out of sequence response");
        }
        AddRegistrarListenerResult result = new AddRegistrarListenerResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Same void round trip as addRegistrarListener, under its own message name.
     */
    @Override
    public void removeRegistrarListener(DeviceCallback listener) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("removeRegistrarListener", (byte) 1, this.seqId));
        RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
        args.listener = listener;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "removeRegistrarListener failed: out of sequence response");
        }
        RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Unlike most methods here, the value comes from the result's devices field. A null list
     * raises code 5.
     */
    @Override
    public List<Device> getKnownDevices(ServiceFilter filter) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getKnownDevices", (byte) 1, this.seqId));
        GetKnownDevicesArgs args = new GetKnownDevicesArgs();
        args.explorerId = filter;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getKnownDevices failed: out of sequence response");
        }
        GetKnownDevicesResult result = new GetKnownDevicesResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        // An empty device list is non-null and is returned unchanged.
        if (result.devices != null) {
            return result.devices;
        }
        throw new TApplicationException(5, "getKnownDevices failed: unknown result");
    }

    /**
     * Void round trip sending the device list. Apart from a thrown exception, no outcome is
     * reported back to the caller.
     */
    @Override
    public void verifyConnectivity(List<Device> devices) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 1, this.seqId));
        VerifyConnectivityArgs args = new VerifyConnectivityArgs();
        args.devices = devices;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "verifyConnectivity failed: out of sequence response");
        }
        VerifyConnectivityResult result = new VerifyConnectivityResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Sends the ServiceFilter and returns the result's success list; null raises code 5.
     */
    @Override
    public List<Service> getFilteredServices(ServiceFilter filter) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getFilteredServices", (byte) 1, this.seqId));
        GetFilteredServicesArgs args = new GetFilteredServicesArgs();
        args.filter = filter;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getFilteredServices failed: out of sequence response");
        }
        GetFilteredServicesResult result = new GetFilteredServicesResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getFilteredServices failed: unknown result");
    }

    /**
     * Takes no arguments and returns a list of DeviceServices; a null list raises code 5.
     */
    @Override
    public List<DeviceServices> getAllServices() throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getAllServices", (byte) 1, this.seqId));
        GetAllServicesArgs args = new GetAllServicesArgs();
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getAllServices failed: out of sequence response");
        }
        GetAllServicesResult result = new GetAllServicesResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getAllServices failed: unknown result");
    }

    /**
     * Sends one Device and returns the success list. Null raises code 5, and an empty list is
     * returned as is.
     */
    @Override
    public List<Service> getServicesByDevice(Device device) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getServicesByDevice", (byte) 1, this.seqId));
        GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
        args.device = device;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getServicesByDevice failed: out of sequence response");
        }
        GetServicesByDeviceResult result = new GetServicesByDeviceResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getServicesByDevice failed: unknown result");
    }

    /**
     * Looks up by the uuid string. A null Device in the reply raises code 5, so this method never
     * returns null.
     */
    @Override
    public Device getDevice(String uuid) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getDevice", (byte) 1, this.seqId));
        GetDeviceArgs args = new GetDeviceArgs();
        args.uuid = uuid;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getDevice failed: out of sequence response");
        }
        GetDeviceResult result = new GetDeviceResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getDevice failed: unknown result");
    }

    /**
     * The value comes from the result's field named result, not success.
     */
    @Override
    public ConnectionInfo getConnectionInfo(String uuid) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getConnectionInfo", (byte) 1, this.seqId));
        GetConnectionInfoArgs args = new GetConnectionInfoArgs();
        args.uuid = uuid;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getConnectionInfo failed: out of sequence response");
        }
        GetConnectionInfoResult result = new GetConnectionInfoResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        // Null here raises code 5, so callers never receive a null ConnectionInfo.
        if (result.result != null) {
            return result.result;
        }
        throw new TApplicationException(5, "getConnectionInfo failed: unknown result");
    }

    /**
     * Takes no arguments and has a void result: the request is only a name and a sequence id, and
     * the reply is read and dropped.
     */
    @Override
    public void clearDiscoveredCache() throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 1, this.seqId));
        ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "clearDiscoveredCache failed: out of sequence response");
        }
        ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Returns the result's explorers field rather than a success field.
     */
    @Override
    public List<String> getAvailableExplorers() throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getAvailableExplorers", (byte) 1, this.seqId));
        GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getAvailableExplorers failed: out of sequence response");
        }
        GetAvailableExplorersResult result = new GetAvailableExplorersResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        // A null explorers list raises code 5, while an empty one is returned.
        if (result.explorers != null) {
            return result.explorers;
        }
        throw new TApplicationException(5, "getAvailableExplorers failed: unknown result");
    }

    /**
     * Sends the flag, an int timeout and explorer ids. timeout is passed through unchecked, so
     * zero or negative values go out unchanged.
     */
    @Override
    public void setDiscoverable(boolean isDiscoverable, int timeout, List<String> explorerIds) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("setDiscoverable", (byte) 1, this.seqId));
        SetDiscoverableArgs args = new SetDiscoverableArgs();
        args.isDiscoverable = isDiscoverable;
        args.timeout = timeout;
        args.explorerIds = explorerIds;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "setDiscoverable failed: out of sequence response");
        }
        SetDiscoverableResult result = new SetDiscoverableResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Void round trip sending the exporter service and the supportedServices string list.
     */
    @Override
    public void registerDataExporter(Service dataExporter, List<String> supportedServices) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("registerDataExporter", (byte) 1, this.seqId));
        RegisterDataExporterArgs args = new RegisterDataExporterArgs();
        args.dataExporter = dataExporter;
        args.supportedServices = supportedServices;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "registerDataExporter failed: out of sequence response");
        }
        RegisterDataExporterResult result = new RegisterDataExporterResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Void round trip sending only the exporter service.
     */
    @Override
    public void deregisterDataExporter(Service dataExporter) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("deregisterDataExporter", (byte) 1, this.seqId));
        DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
        args.dataExporter = dataExporter;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "deregisterDataExporter failed: out of sequence response");
        }
        DeregisterDataExporterResult result = new DeregisterDataExporterResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Void round trip carrying the consumerId string.
     */
    @Override
    public void whisperlinkConsumerInit(String consumerId) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 1, this.seqId));
        WhisperlinkConsumerInitArgs args = new WhisperlinkConsumerInitArgs();
        args.consumerId = consumerId;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "whisperlinkConsumerInit failed: out of sequence response");
        }
        WhisperlinkConsumerInitResult result = new WhisperlinkConsumerInitResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Sends sid and returns the String success value.
     */
    @Override
    public String getAppId(String sid) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("getAppId", (byte) 1, this.seqId));
        GetAppIdArgs args = new GetAppIdArgs();
        args.sid = sid;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "getAppId failed: out of sequence response");
        }
        GetAppIdResult result = new GetAppIdResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        // Reached when the reply parsed without an exception message but left success unset.
        // Callers therefore get code 5 instead of null.
        throw new TApplicationException(5, "getAppId failed: unknown result");
    }
}
