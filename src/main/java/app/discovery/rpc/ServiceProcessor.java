package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.h_2;
import org.apache.thrift.protocol.i;
import org.apache.thrift.protocol.k;

/**
 * Dispatches one incoming call per invocation to the matching DiscoveryService2 method and writes
 * the reply on oprot. Every call is served by the single handler given to the constructor.
 */
public class ServiceProcessor<I extends DiscoveryService2> implements org.apache.thrift.g_2 {
  private DiscoveryService2 handler;
  public ServiceProcessor(DiscoveryService2 iface) {
    handler = iface;
  }

  /**
   * Equivalent to processMessage with no header supplied, so the header is taken from iprot.
   */
  @Override
  public boolean a(i iprot, i oprot) throws TException {
    return processMessage(iprot, oprot, null);
  }

  /**
   * Handles exactly one message. It returns true for any call it answers, including an unknown
   * method name, and false only after a TProtocolException.
   */
  public boolean processMessage(i iprot, i oprot, h_2 msg) throws TException {
    // A caller that has already consumed the message header passes it in as msg. Reading it again
    // from iprot would misalign the stream.
    h_2 msgBegin = msg == null ? iprot.o() : msg;
    // The same seqid is echoed in every reply header so the caller can pair the reply with its
    // request.
    int seqid = msgBegin.c;
    String messageName = msgBegin.a;
    try {
      // Names are matched exactly and case-sensitively, in this order. A header with a null name
      // throws NullPointerException here. A new service method needs its own branch, or it falls
      // through to the "Invalid method name" reply.
      if (messageName.equals("registerService")) {
        RegisterServiceArgs args = new RegisterServiceArgs();
        // Arguments are read and the incoming message is finished before the handler runs. The
        // handler therefore never sees a partly read stream.
        args.read(iprot);
        iprot.p();
        RegisterServiceResult result = new RegisterServiceResult();
        // Only TProtocolException is caught below. Any other exception from the handler
        // propagates, and no reply is written for this seqid.
        result.success = handler.registerService(args.service, args.filter);
        // Every normal reply is sent with message type 2 and the request's seqid, followed by the
        // result struct.
        oprot.a(new h_2("registerService", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("deregisterService")) {
        DeregisterServiceArgs args = new DeregisterServiceArgs();
        args.read(iprot);
        iprot.p();
        DeregisterServiceResult result = new DeregisterServiceResult();
        // Handlers with no return value still produce a reply. It carries an empty result struct,
        // so the caller can tell the call completed.
        handler.deregisterService(args.description);
        oprot.a(new h_2("deregisterService", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("registerCallback")) {
        RegisterCallbackArgs args = new RegisterCallbackArgs();
        args.read(iprot);
        iprot.p();
        RegisterCallbackResult result = new RegisterCallbackResult();
        result.success = handler.registerCallback(args.callbackIdPrefix, args.internalTransport, args.accessLevel, args.version);
        oprot.a(new h_2("registerCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("deregisterCallback")) {
        DeregisterCallbackArgs args = new DeregisterCallbackArgs();
        args.read(iprot);
        iprot.p();
        DeregisterCallbackResult result = new DeregisterCallbackResult();
        handler.deregisterCallback(args.cb);
        oprot.a(new h_2("deregisterCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getLocalRegisteredServices")) {
        GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
        args.read(iprot);
        iprot.p();
        GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
        result.success = handler.getLocalRegisteredServices();
        oprot.a(new h_2("getLocalRegisteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("search")) {
        SearchArgs args = new SearchArgs();
        args.read(iprot);
        iprot.p();
        SearchResult result = new SearchResult();
        handler.search(args.criteria, args.explorerIds);
        oprot.a(new h_2("search", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("searchAll")) {
        SearchAllArgs args = new SearchAllArgs();
        args.read(iprot);
        iprot.p();
        SearchAllResult result = new SearchAllResult();
        handler.searchAll(args.criteria, args.explorerIds, args.timeout);
        oprot.a(new h_2("searchAll", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("cancelSearch")) {
        CancelSearchArgs args = new CancelSearchArgs();
        args.read(iprot);
        iprot.p();
        CancelSearchResult result = new CancelSearchResult();
        handler.cancelSearch(args.explorerIds);
        oprot.a(new h_2("cancelSearch", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("addRegistrarListener")) {
        AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
        args.read(iprot);
        iprot.p();
        AddRegistrarListenerResult result = new AddRegistrarListenerResult();
        handler.addRegistrarListener(args.listener);
        oprot.a(new h_2("addRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("removeRegistrarListener")) {
        RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
        args.read(iprot);
        iprot.p();
        RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
        handler.removeRegistrarListener(args.listener);
        oprot.a(new h_2("removeRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getKnownDevices")) {
        GetKnownDevicesArgs args = new GetKnownDevicesArgs();
        args.read(iprot);
        iprot.p();
        GetKnownDevicesResult result = new GetKnownDevicesResult();
        // This result keeps the return value in devices, not success. On the wire it is still
        // field id 0, named "success".
        result.devices = handler.getKnownDevices(args.explorerId);
        oprot.a(new h_2("getKnownDevices", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("verifyConnectivity")) {
        VerifyConnectivityArgs args = new VerifyConnectivityArgs();
        args.read(iprot);
        iprot.p();
        VerifyConnectivityResult result = new VerifyConnectivityResult();
        handler.verifyConnectivity(args.devices);
        oprot.a(new h_2("verifyConnectivity", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getFilteredServices")) {
        GetFilteredServicesArgs args = new GetFilteredServicesArgs();
        args.read(iprot);
        iprot.p();
        GetFilteredServicesResult result = new GetFilteredServicesResult();
        result.success = handler.getFilteredServices(args.filter);
        oprot.a(new h_2("getFilteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getAllServices")) {
        GetAllServicesArgs args = new GetAllServicesArgs();
        args.read(iprot);
        iprot.p();
        GetAllServicesResult result = new GetAllServicesResult();
        result.success = handler.getAllServices();
        oprot.a(new h_2("getAllServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getServicesByDevice")) {
        GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
        args.read(iprot);
        iprot.p();
        GetServicesByDeviceResult result = new GetServicesByDeviceResult();
        result.success = handler.getServicesByDevice(args.device);
        oprot.a(new h_2("getServicesByDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getDevice")) {
        GetDeviceArgs args = new GetDeviceArgs();
        args.read(iprot);
        iprot.p();
        GetDeviceResult result = new GetDeviceResult();
        result.success = handler.getDevice(args.uuid);
        oprot.a(new h_2("getDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getConnectionInfo")) {
        GetConnectionInfoArgs args = new GetConnectionInfoArgs();
        args.read(iprot);
        iprot.p();
        GetConnectionInfoResult result = new GetConnectionInfoResult();
        // This return value goes into result.result, not success.
        result.result = handler.getConnectionInfo(args.uuid);
        oprot.a(new h_2("getConnectionInfo", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("clearDiscoveredCache")) {
        ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
        args.read(iprot);
        iprot.p();
        ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
        handler.clearDiscoveredCache();
        oprot.a(new h_2("clearDiscoveredCache", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getAvailableExplorers")) {
        GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
        args.read(iprot);
        iprot.p();
        GetAvailableExplorersResult result = new GetAvailableExplorersResult();
        result.explorers = handler.getAvailableExplorers();
        oprot.a(new h_2("getAvailableExplorers", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("setDiscoverable")) {
        SetDiscoverableArgs args = new SetDiscoverableArgs();
        args.read(iprot);
        iprot.p();
        SetDiscoverableResult result = new SetDiscoverableResult();
        handler.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);
        oprot.a(new h_2("setDiscoverable", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("registerDataExporter")) {
        RegisterDataExporterArgs args = new RegisterDataExporterArgs();
        args.read(iprot);
        iprot.p();
        RegisterDataExporterResult result = new RegisterDataExporterResult();
        handler.registerDataExporter(args.dataExporter, args.supportedServices);
        oprot.a(new h_2("registerDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("deregisterDataExporter")) {
        DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
        args.read(iprot);
        iprot.p();
        DeregisterDataExporterResult result = new DeregisterDataExporterResult();
        handler.deregisterDataExporter(args.dataExporter);
        oprot.a(new h_2("deregisterDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("whisperlinkConsumerInit")) {
        WhisperlinkConsumerInitArgs args = new WhisperlinkConsumerInitArgs();
        args.read(iprot);
        iprot.p();
        WhisperlinkConsumerInitResult result = new WhisperlinkConsumerInitResult();
        handler.whisperlinkConsumerInit(args.consumerId);
        oprot.a(new h_2("whisperlinkConsumerInit", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else if (messageName.equals("getAppId")) {
        GetAppIdArgs args = new GetAppIdArgs();
        args.read(iprot);
        iprot.p();
        GetAppIdResult result = new GetAppIdResult();
        result.success = handler.getAppId(args.sid);
        oprot.a(new h_2("getAppId", (byte) 2, seqid));
        result.write(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      } else {
        // For an unknown name, the argument struct is passed to k.a and the message is finished.
        // Only then is the error reply written, so the next message starts cleanly.
        k.a(iprot, (byte)12);
        iprot.p();
        // Error code 1 is used for an unknown method. The text quotes the received name, for
        // example "Invalid method name: 'foo'".
        TApplicationException x = new TApplicationException(1, "Invalid method name: '" + messageName + "'");
        // The error reply reuses the received name and seqid, with message type 3 instead of 2.
        oprot.a(new h_2(messageName, (byte) 3, msgBegin.c));
        x.a(oprot);
        oprot.z();
        oprot.a().b();
        return true;
      }
    } catch (TProtocolException e) {
      iprot.p();
      TApplicationException x = new TApplicationException(7, e.getMessage());
      oprot.a(new h_2(messageName, (byte) 3, seqid));
      x.a(oprot);
      oprot.z();
      oprot.a().b();
      // False is returned only on this path, unlike every branch above.
      return false;
    }
  }

}
