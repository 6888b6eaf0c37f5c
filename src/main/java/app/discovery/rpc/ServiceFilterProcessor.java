/*
 * Dispatches incoming Thrift calls to a ServiceFilterHandler. process reads the header unless one
 * is given, decodes the args for addServiceFilter, removeServiceFilter or refresh, and calls the
 * handler. Only refresh writes a REPLY, carrying the handler's boolean; the add and remove
 * branches write nothing back. Unknown names get an UNKNOWN_METHOD exception reply, and a
 * TProtocolException becomes a PROTOCOL_ERROR reply, with process returning false.
 */
package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class ServiceFilterProcessor<I extends ServiceFilterHandler> implements TProcessor {

  private ServiceFilterHandler handler;

  public ServiceFilterProcessor(ServiceFilterHandler handler) {
    this.handler = handler;
  }

  @Override
  public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
    return process(iprot, oprot, null);
  }

  public boolean process(TProtocol iprot, TProtocol oprot,
      TMessage msg) throws TException {
    if (msg == null) {
      msg = iprot.readMessageBegin();
    }
    int seqid = msg.seqid;
    try {
      if (msg.name.equals("addServiceFilter")) {
        SetFilterArgs args = new SetFilterArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        
        // No reply message is written after this call, so a caller sending addServiceFilter
        // receives nothing back.
        this.handler.addFilter(args.filter, args.callback);
      } else if (msg.name.equals("removeServiceFilter")) {
        ClearFilterArgs args = new ClearFilterArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        
        // removeServiceFilter likewise ends without writing any reply.
        this.handler.removeFilter(args.filter, args.callback);
      } else if (msg.name.equals("refresh")) {
        AddFilterArgs args = new AddFilterArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RefreshResult result = new RefreshResult();
        result.result = this.handler.refresh(args.filter, args.callback);
        result.issetFlags[0] = true;
        
        // Type byte 2 is REPLY, sent under the request's seqid so the caller can match it.
        oprot.writeMessageBegin(new TMessage("refresh", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      } else {
        // Byte 12 is TType.STRUCT. The unknown call's arguments are skipped as one struct before
        // the error reply is written.
        TProtocolUtil.skip(iprot, (byte) 12);
        iprot.readMessageEnd();
        TApplicationException x =
            new TApplicationException(1, ("Invalid method name: '" + msg.name) + "'");
        oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
      }
      return true;
    } catch (TProtocolException e) {
      // Ends the input message first. Code 7 is PROTOCOL_ERROR, and message type 3 is EXCEPTION,
      // sent with the request's name and seqid.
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
