/*
 * Sends servicesUpdate and refreshComplete notifications to a peer over Thrift. Each AsyncClient
 * method wraps its arguments in one of the nested argument structs, writes them as a CALL message
 * with a fresh sequence id and flushes the transport; no reply is ever read. The argument structs
 * only have write, so this code can send these messages but not decode them.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public class CallbackMessages {

  public static final class RefreshCompleteArgs implements Serializable {

    public Map<String,String> filter;

    /**
     * Field 1, type 13 (map); the map header written below declares string keys and values (type
     * 11).
     */
    private static final TField FILTER_FIELD_DESC = new TField("filter", (byte)13, (short)1);

    public RefreshCompleteArgs(Map<String,String> filter) {
      this.filter = filter;
    }


    public void write(TProtocol oprot) throws TException {
      TStruct __struct = new TStruct("refreshComplete_args");

      oprot.writeStructBegin(__struct);

      // Null and empty are distinct on the wire: a null filter writes no field at all, while an
      // empty map writes a map header with size 0 and no pairs.
      if (this.filter != null) {
        oprot.writeFieldBegin(FILTER_FIELD_DESC);
        // The size in the header must equal the number of pairs that follow, so the map must not
        // change while it is being written.
        oprot.writeMapBegin(new TMap((byte)11, (byte)11, this.filter.size()));
        for (Map.Entry<String,String> entry : this.filter.entrySet())
        {
          oprot.writeString(entry.getKey());
          oprot.writeString(entry.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  public static final class ServicesUpdateArgs implements Serializable {

    public Map<String,String> filter;
    public List<ServiceEndpointData> serviceEndpointList;

    private static final TField FILTER_FIELD_DESC = new TField("filter", (byte)13, (short)1);
    /**
     * Field 2, type 15 (list) whose elements are structs (type 12), each written by
     * ServiceEndpointData.write.
     */
    private static final TField SERVICE_ENDPOINT_LIST_FIELD_DESC = new TField("serviceEndpointList", (byte)15, (short)2);

    public ServicesUpdateArgs(Map<String,String> filter, List<ServiceEndpointData> serviceEndpointList) {
      this.filter = filter;
      this.serviceEndpointList = serviceEndpointList;
    }


    public void write(TProtocol oprot) throws TException {
      TStruct __struct = new TStruct("servicesUpdate_args");

      oprot.writeStructBegin(__struct);

      if (this.filter != null) {
        oprot.writeFieldBegin(FILTER_FIELD_DESC);
        oprot.writeMapBegin(new TMap((byte)11, (byte)11, this.filter.size()));
        for (Map.Entry<String,String> entry : this.filter.entrySet())
        {
          oprot.writeString(entry.getKey());
          oprot.writeString(entry.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }

      if (this.serviceEndpointList != null) {
        oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD_DESC);
        oprot.writeListBegin(new TList((byte)12, this.serviceEndpointList.size()));
        // Each endpoint writes its own nested struct; a null element in the list throws here
        // because write is called on it.
        for (ServiceEndpointData endpoint : this.serviceEndpointList)
        {
          endpoint.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Extends TServiceClient to reuse its protocol pair; every method here writes and flushes but
   * never waits for a reply.
   */
  public static class AsyncClient extends org.apache.thrift.TServiceClient implements AsyncIface {
    public static class AsyncClientFactory implements org.apache.thrift.TServiceClientFactory<AsyncClient> {
      @Override
      public AsyncClient getClient(TProtocol prot)
      {
        return new AsyncClient(prot, prot);
      }

      @Override
      public AsyncClient getClient(TProtocol iprot, TProtocol oprot)
      {
        return new AsyncClient(iprot, oprot);
      }
    }

    protected TProtocol protocol;

    public AsyncClient(TProtocol prot, TProtocol prot2)
    {
      super(prot, prot2);
      // All writes go through the second (output) protocol; the first is only passed to the
      // superclass.
      protocol = prot2;
    }

    /**
     * Incremented before each send, so the first message carries 1, the second 2, and so on.
     */
    protected int seqid;

    @Override
    public void servicesUpdate(Map<String,String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException
    {
      // Type 1 marks a CALL; the header, the freshly built argument struct and the end marker must
      // be written in this order before the flush.
      protocol.writeMessageBegin(new TMessage("servicesUpdate", (byte)1, ++seqid));
      new ServicesUpdateArgs(filter, serviceEndpointList).write(protocol);
      protocol.writeMessageEnd();
      protocol.getTransport().flush();
    }

    @Override
    public void refreshComplete(Map<String,String> filter) throws TException
    {
      protocol.writeMessageBegin(new TMessage("refreshComplete", (byte)1, ++seqid));
      new RefreshCompleteArgs(filter).write(protocol);
      protocol.writeMessageEnd();
      protocol.getTransport().flush();
    }
  }
  public interface AsyncIface {

    public void servicesUpdate(Map<String,String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException;

    public void refreshComplete(Map<String,String> filter) throws TException;

  }
}
