/*
 * Server-side dispatcher that turns an incoming Thrift call into a call on a DeviceService handler
 * and writes the reply. process reads the message header unless one is passed in, matches the
 * method name, and decodes the matching args struct. It then ends the input message, calls the
 * handler, writes a REPLY carrying the result struct under the request's sequence id, and flushes.
 * Unknown names get an UNKNOWN_METHOD exception reply. A TProtocolException thrown in the try
 * block becomes a PROTOCOL_ERROR reply, and process returns false.
 */
package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class DiscoveryProcessor<I extends DeviceService> implements TProcessor {

  /**
   * Receives every decoded call and is set once in the constructor.
   */
  private DeviceService handler;

  public DiscoveryProcessor(DeviceService handler) {
    this.handler = handler;
  }

  @Override
  public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
    return process(iprot, oprot, null);
  }

  /**
   * Lets a caller that has already consumed the message header pass it in as msg; with null, the
   * header is read here first.
   */
  public boolean process(TProtocol iprot, TProtocol oprot,
      TMessage msg) throws TException {
    if (msg == null) {
      msg = iprot.readMessageBegin();
    }
    // Saved before decoding, so every reply, error replies included, echoes the request's sequence
    // id and the client can pair them.
    int seqid = msg.seqid;
    try {
      if (msg.name.equals("getFullDeviceInfo")) {
        GetFullDeviceInfoArgs args = new GetFullDeviceInfoArgs();
        args.read(iprot);
        // The args must be fully read and the message ended before any reply is written, so the
        // input is positioned at the next message.
        iprot.readMessageEnd();
        GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
        result.success = this.handler.getFullDeviceInfo();
        // Type byte 2 is TMessageType.REPLY; the result struct carries the handler's return value
        // in success.
        oprot.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        // Flush pushes the reply out; a buffered or framed transport may otherwise hold the bytes.
        oprot.getTransport().flush();
      } else if (msg.name.equals("registerUserListener")) {
        RegisterUserListenerArgs args = new RegisterUserListenerArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RegisterUserListenerResult result = new RegisterUserListenerResult();
        // This call returns nothing, so the result struct is written empty as a bare
        // acknowledgement.
        this.handler.registerUserListener(args.listener, args.returnUserInfo);
        oprot.writeMessageBegin(new TMessage("registerUserListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("deregisterUserListener")) {
        DeregisterUserListenerArgs args = new DeregisterUserListenerArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        DeregisterUserListenerResult result = new DeregisterUserListenerResult();
        this.handler.deregisterUserListener(args.listener);
        oprot.writeMessageBegin(new TMessage("deregisterUserListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("getCurrentUserInfo")) {
        GetCurrentUserInfoArgs args = new GetCurrentUserInfoArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
        result.success = this.handler.getCurrentUserInfo(args.returnUserinfo);
        oprot.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("getLocalService")) {
        GetLocalServiceArgs args = new GetLocalServiceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetLocalServiceResult result = new GetLocalServiceResult();
        result.success = this.handler.getLocalService(args.sessionId);
        oprot.writeMessageBegin(new TMessage("getLocalService", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("getDeviceServices")) {
        GetDeviceServicesArgs args = new GetDeviceServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetDeviceServicesResult result = new GetDeviceServicesResult();
        result.success = this.handler.getDeviceServices();
        oprot.writeMessageBegin(new TMessage("getDeviceServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("exchangeDeviceServices")) {
        ExchangeDeviceServicesArgs args = new ExchangeDeviceServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
        // The reply goes in result.success, where DeviceServiceClient reads it.
        result.success =
            this.handler.exchangeDeviceServices(args.deviceServices,
                args.explorerId);
        oprot.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 2,
            seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("getDeviceServicesBySid")) {
        GetDeviceServicesBySidArgs args = new GetDeviceServicesBySidArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();
        result.success = this.handler.getDeviceServicesBySid(args.sid);
        oprot.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 2,
            seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("remoteServicesFound")) {
        RemoteServicesFoundArgs args = new RemoteServicesFoundArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RemoteServicesFoundResult result = new RemoteServicesFoundResult();
        // Also a void handler call; the empty RemoteServicesFoundResult is still written, so the
        // caller receives a reply.
        this.handler.remoteServicesFound(args.remoteDevice,
            args.serviceDescriptions, args.explorerId);
        oprot.writeMessageBegin(new TMessage("remoteServicesFound", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("remoteServicesLost")) {
        RemoteServicesLostArgs args = new RemoteServicesLostArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RemoteServicesLostResult result = new RemoteServicesLostResult();
        this.handler.remoteServicesLost(args.remoteDevice,
            args.serviceDescriptions, args.explorerId);
        oprot.writeMessageBegin(new TMessage("remoteServicesLost", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else if (msg.name.equals("getDataExporterFor")) {
        GetDataExporterForArgs args = new GetDataExporterForArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetDataExporterForResult result = new GetDataExporterForResult();
        result.success = this.handler.getDataExporterFor(args.explorerId);
        oprot.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else {
        // Byte 12 is TType.STRUCT. The unknown call's arguments are skipped as one struct so the
        // input stays aligned for the next message.
        TProtocolUtil.skip(iprot, (byte) 12);
        iprot.readMessageEnd();
        // Code 1 is TApplicationException.UNKNOWN_METHOD. The reply uses message type 3,
        // EXCEPTION, with the request's name and seqid.
        TApplicationException x =
            new TApplicationException(1, ("Invalid method name: '" + msg.name) + "'");
        oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      }
      // True means the call was answered, and that includes the unknown-method case.
      return true;
    } catch (TProtocolException e) {
      // Ends the input message before replying. Code 7 is PROTOCOL_ERROR and carries the exception
      // text back to the caller, and returning false reports the failure to whoever called
      // process.
      iprot.readMessageEnd();
      TApplicationException x = new TApplicationException(7, e.getMessage());
      oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
      x.write(oprot);
      oprot.writeMessageEnd();
      oprot.getTransport().flush();
      return false;
    }
  }

}
