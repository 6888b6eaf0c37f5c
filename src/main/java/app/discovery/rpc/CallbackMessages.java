package app.discovery.rpc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.f_2;
import org.apache.thrift.protocol.g_2;
import org.apache.thrift.protocol.h_2;
import org.apache.thrift.protocol.i;
import org.apache.thrift.protocol.m;

public class CallbackMessages {

  /**
   * Argument struct for the outgoing refreshComplete call. It has one map field, id 1.
   */
  public static final class RefreshCompleteArgs implements Serializable {

    public Map<String,String> filter;

    private static final d_2 FILTER_FIELD_DESC = new d_2("filter", (byte)13, (short)1);

    public RefreshCompleteArgs(Map<String,String> filter) {
      this.filter = filter;
    }


    public void write(i oprot) throws TException {
      m __struct = new m("refreshComplete_args");

      oprot.a(__struct);

      // A null filter omits the field. A non-null map writes its size, then key and value for each
      // entry, in the map's own iteration order.
      if (this.filter != null) {
        oprot.a(FILTER_FIELD_DESC);
        oprot.a(new g_2((byte)11, (byte)11, this.filter.size()));
        for (Map.Entry<String,String> entry : this.filter.entrySet())
        {
          oprot.a(entry.getKey());
          oprot.a(entry.getValue());
        }
        oprot.y();
        oprot.v();
      }

      oprot.w();
      oprot.A();
    }

  }

  /**
   * Argument struct for the outgoing servicesUpdate call: the filter map (id 1) and the endpoint
   * list (id 2).
   */
  public static final class ServicesUpdateArgs implements Serializable {

    public Map<String,String> filter;
    public List<ServiceEndpointData> serviceEndpointList;

    private static final d_2 FILTER_FIELD_DESC = new d_2("filter", (byte)13, (short)1);
    private static final d_2 SERVICE_ENDPOINT_LIST_FIELD_DESC = new d_2("serviceEndpointList", (byte)15, (short)2);

    public ServicesUpdateArgs(Map<String,String> filter, List<ServiceEndpointData> serviceEndpointList) {
      this.filter = filter;
      this.serviceEndpointList = serviceEndpointList;
    }


    public void write(i oprot) throws TException {
      m __struct = new m("servicesUpdate_args");

      oprot.a(__struct);

      if (this.filter != null) {
        oprot.a(FILTER_FIELD_DESC);
        oprot.a(new g_2((byte)11, (byte)11, this.filter.size()));
        for (Map.Entry<String,String> entry : this.filter.entrySet())
        {
          oprot.a(entry.getKey());
          oprot.a(entry.getValue());
        }
        oprot.y();
        oprot.v();
      }

      // Each endpoint is written through ServiceEndpointData.a. A null list omits field 2, while
      // an empty list is sent with count 0.
      if (this.serviceEndpointList != null) {
        oprot.a(SERVICE_ENDPOINT_LIST_FIELD_DESC);
        oprot.a(new f_2((byte)12, this.serviceEndpointList.size()));
        for (ServiceEndpointData endpoint : this.serviceEndpointList)
        {
          endpoint.a(oprot);
        }
        oprot.x();
        oprot.v();
      }

      oprot.w();
      oprot.A();
    }

  }

  /**
   * Sends callback calls only. Nothing here reads a reply, and each method returns once its
   * message has been written.
   */
  public static class AsyncClient implements org.apache.thrift.j, AsyncIface {
    public static class AsyncClientFactory implements org.apache.thrift.k<AsyncClient> {
      @Override
      public AsyncClient a(i prot)
      {
        // The same protocol is passed for both parameters. Only the second is kept.
        return new AsyncClient(prot, prot);
      }
    }

    protected i protocol;

    /**
     * prot is not stored. All output goes to prot2.
     */
    public AsyncClient(i prot, i prot2)
    {
      protocol = prot2;
    }

    /**
     * seqid is pre-incremented, so the first call sends 1 and the next sends 2. As a plain int, it
     * wraps to negative after Integer.MAX_VALUE. It is not guarded against concurrent callers.
     */
    protected int seqid;

    @Override
    public void servicesUpdate(Map<String,String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException
    {
      // Calls are sent with message type 1. The filter and list references are written as they are
      // at call time.
      protocol.a(new h_2("servicesUpdate", (byte)1, ++seqid));
      new ServicesUpdateArgs(filter, serviceEndpointList).write(protocol);
      protocol.z();
      protocol.a().b();
    }

    @Override
    public void refreshComplete(Map<String,String> filter) throws TException
    {
      protocol.a(new h_2("refreshComplete", (byte)1, ++seqid));
      new RefreshCompleteArgs(filter).write(protocol);
      protocol.z();
      protocol.a().b();
    }
  }
  public interface AsyncIface {

    public void servicesUpdate(Map<String,String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException;

    public void refreshComplete(Map<String,String> filter) throws TException;

  }
}
