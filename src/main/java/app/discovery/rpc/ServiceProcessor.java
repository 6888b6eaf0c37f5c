/*
 * Serves the Registrar RPC interface over Thrift: each process call reads one message header,
 * picks a branch by method name, decodes that method's argument struct, invokes the handler and
 * writes a REPLY carrying the same sequence id. Branches that assign nothing to the result still
 * write the result struct, so the caller gets a reply once the handler returns. Unknown names and
 * protocol errors are answered with a TApplicationException message instead, and any other
 * exception propagates to the caller.
 */
package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Dispatches one incoming call per invocation to the matching Registrar method and writes
 * the reply on oprot. Every call is served by the single handler given to the constructor.
 */
public class ServiceProcessor<I extends Registrar> implements org.apache.thrift.TProcessor {
  private Registrar handler;
  public ServiceProcessor(Registrar iface) {
    handler = iface;
  }

  @Override
  public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
    // Passing null makes processMessage read the header itself.
    return processMessage(iprot, oprot, null);
  }

  /**
   * msg lets a caller that has already read the message header pass it in, in which case iprot
   * must sit at the start of the argument struct; with null the header is read here.
   */
  public boolean processMessage(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
    // The header is read outside the try, so a malformed header throws straight to the caller with
    // no error reply.
    TMessage msgBegin = msg == null ? iprot.readMessageBegin() : msg;
    // seqid and name are captured before any branch so every reply, including the error reply in
    // the catch, echoes what the client sent.
    int seqid = msgBegin.seqid;
    String messageName = msgBegin.name;
    try {
      if (messageName.equals("registerService")) {
        RegisterServiceArgs args = new RegisterServiceArgs();
        args.read(iprot);
        // The request is read to its end before the handler runs and the reply is written; the
        // args struct consumes all its fields, keeping the stream aligned for the next message.
        iprot.readMessageEnd();
        RegisterServiceResult result = new RegisterServiceResult();
        // The handler's return value becomes the result's success field; if the handler throws
        // anything but TProtocolException, the exception leaves process and no reply is sent for
        // this seqid.
        result.success = handler.registerService(args.service, args.filter);
        // Type 2 marks a REPLY; reusing seqid lets the client pair it with its request.
        oprot.writeMessageBegin(new TMessage("registerService", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        // Each branch flushes its own reply so the client is not left waiting on buffered bytes.
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("deregisterService")) {
        DeregisterServiceArgs args = new DeregisterServiceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        DeregisterServiceResult result = new DeregisterServiceResult();
        // Nothing is assigned to this result, yet it is still written, so the client receives a
        // reply only after the handler returns.
        handler.deregisterService(args.description);
        oprot.writeMessageBegin(new TMessage("deregisterService", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("registerCallback")) {
        RegisterCallbackArgs args = new RegisterCallbackArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RegisterCallbackResult result = new RegisterCallbackResult();
        // The four decoded arguments are forwarded in the order callbackIdPrefix,
        // internalTransport, accessLevel, version, and the handler's return value becomes the
        // reply.
        result.success = handler.registerCallback(args.callbackIdPrefix, args.internalTransport, args.accessLevel, args.version);
        oprot.writeMessageBegin(new TMessage("registerCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("deregisterCallback")) {
        DeregisterCallbackArgs args = new DeregisterCallbackArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        DeregisterCallbackResult result = new DeregisterCallbackResult();
        handler.deregisterCallback(args.cb);
        oprot.writeMessageBegin(new TMessage("deregisterCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getLocalRegisteredServices")) {
        GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
        // The field-less args struct is still read so the STOP marker and any extra fields are
        // consumed before readMessageEnd.
        result.success = handler.getLocalRegisteredServices();
        oprot.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("search")) {
        SearchArgs args = new SearchArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SearchResult result = new SearchResult();
        // search replies only after the handler returns, even though nothing is placed in the
        // result.
        handler.search(args.criteria, args.explorerIds);
        oprot.writeMessageBegin(new TMessage("search", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("searchAll")) {
        SearchAllArgs args = new SearchAllArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SearchAllResult result = new SearchAllResult();
        // The reply is written only after searchAll returns, so the client's call lasts as long as
        // the handler runs.
        handler.searchAll(args.criteria, args.explorerIds, args.timeout);
        oprot.writeMessageBegin(new TMessage("searchAll", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("cancelSearch")) {
        CancelSearchArgs args = new CancelSearchArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        CancelSearchResult result = new CancelSearchResult();
        // cancelSearch takes only explorerIds and, like search, replies after the handler returns.
        handler.cancelSearch(args.explorerIds);
        oprot.writeMessageBegin(new TMessage("cancelSearch", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("addRegistrarListener")) {
        AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        AddRegistrarListenerResult result = new AddRegistrarListenerResult();
        // The listener decoded by AddRegistrarListenerArgs is handed over as is, and is null when
        // the client left field 1 out.
        handler.addRegistrarListener(args.listener);
        oprot.writeMessageBegin(new TMessage("addRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("removeRegistrarListener")) {
        RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
        handler.removeRegistrarListener(args.listener);
        oprot.writeMessageBegin(new TMessage("removeRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getKnownDevices")) {
        GetKnownDevicesArgs args = new GetKnownDevicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetKnownDevicesResult result = new GetKnownDevicesResult();
        // The list goes into devices, which GetKnownDevicesResult writes as field 0; a null list
        // produces a reply with no field 0.
        result.devices = handler.getKnownDevices(args.explorerId);
        oprot.writeMessageBegin(new TMessage("getKnownDevices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("verifyConnectivity")) {
        VerifyConnectivityArgs args = new VerifyConnectivityArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        VerifyConnectivityResult result = new VerifyConnectivityResult();
        // The devices decoded by VerifyConnectivityArgs are passed straight to the handler, and
        // the reply follows once it returns.
        handler.verifyConnectivity(args.devices);
        oprot.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getFilteredServices")) {
        GetFilteredServicesArgs args = new GetFilteredServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetFilteredServicesResult result = new GetFilteredServicesResult();
        result.success = handler.getFilteredServices(args.filter);
        oprot.writeMessageBegin(new TMessage("getFilteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getAllServices")) {
        GetAllServicesArgs args = new GetAllServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetAllServicesResult result = new GetAllServicesResult();
        result.success = handler.getAllServices();
        oprot.writeMessageBegin(new TMessage("getAllServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getServicesByDevice")) {
        GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetServicesByDeviceResult result = new GetServicesByDeviceResult();
        result.success = handler.getServicesByDevice(args.device);
        oprot.writeMessageBegin(new TMessage("getServicesByDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getDevice")) {
        GetDeviceArgs args = new GetDeviceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetDeviceResult result = new GetDeviceResult();
        result.success = handler.getDevice(args.uuid);
        oprot.writeMessageBegin(new TMessage("getDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getConnectionInfo")) {
        GetConnectionInfoArgs args = new GetConnectionInfoArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetConnectionInfoResult result = new GetConnectionInfoResult();
        // The name of the field that receives the return value varies by result class: success in
        // most branches, devices, result or explorers in others.
        result.result = handler.getConnectionInfo(args.uuid);
        oprot.writeMessageBegin(new TMessage("getConnectionInfo", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("clearDiscoveredCache")) {
        ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
        // clearDiscoveredCache takes no arguments, yet its args struct is still read so the
        // message stays aligned.
        handler.clearDiscoveredCache();
        oprot.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getAvailableExplorers")) {
        GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetAvailableExplorersResult result = new GetAvailableExplorersResult();
        result.explorers = handler.getAvailableExplorers();
        oprot.writeMessageBegin(new TMessage("getAvailableExplorers", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("setDiscoverable")) {
        SetDiscoverableArgs args = new SetDiscoverableArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SetDiscoverableResult result = new SetDiscoverableResult();
        handler.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);
        oprot.writeMessageBegin(new TMessage("setDiscoverable", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("registerDataExporter")) {
        RegisterDataExporterArgs args = new RegisterDataExporterArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RegisterDataExporterResult result = new RegisterDataExporterResult();
        // The exporter and its supported services come from one args struct and are forwarded
        // together in a single handler call.
        handler.registerDataExporter(args.dataExporter, args.supportedServices);
        oprot.writeMessageBegin(new TMessage("registerDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("deregisterDataExporter")) {
        DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        DeregisterDataExporterResult result = new DeregisterDataExporterResult();
        handler.deregisterDataExporter(args.dataExporter);
        oprot.writeMessageBegin(new TMessage("deregisterDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("whisperlinkConsumerInit")) {
        WhisperlinkConsumerInitArgs args = new WhisperlinkConsumerInitArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        WhisperlinkConsumerInitResult result = new WhisperlinkConsumerInitResult();
        handler.whisperlinkConsumerInit(args.consumerId);
        oprot.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else if (messageName.equals("getAppId")) {
        GetAppIdArgs args = new GetAppIdArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetAppIdResult result = new GetAppIdResult();
        result.success = handler.getAppId(args.sid);
        // sid is the only argument, and the handler's return value is sent back as success.
        oprot.writeMessageBegin(new TMessage("getAppId", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      } else {
        // An unknown method still has an argument struct on the wire; skipping it as one struct
        // (type 12) and reading the message end keeps the input aligned for the next message.
        TProtocolUtil.skip(iprot, (byte)12);
        iprot.readMessageEnd();
        // Code 1 is UNKNOWN_METHOD; the name the client sent is echoed in the text, for example
        // Invalid method name: 'foo'.
        TApplicationException x = new TApplicationException(1, "Invalid method name: '" + messageName + "'");
        // Type 3 marks an EXCEPTION reply; it carries the request's seqid so the client can match
        // it, and the method still returns true.
        oprot.writeMessageBegin(new TMessage(messageName, (byte) 3, msgBegin.seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
    } catch (TProtocolException e) {
      iprot.readMessageEnd();
      // Code 7 is PROTOCOL_ERROR and the exception's message becomes the reply text; this is the
      // only path on which the method returns false.
      TApplicationException x = new TApplicationException(7, e.getMessage());
      oprot.writeMessageBegin(new TMessage(messageName, (byte) 3, seqid));
      x.write(oprot);
      oprot.writeMessageEnd();
      oprot.getTransport().flush();
      return false;
    }
  }

}
