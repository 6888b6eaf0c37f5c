package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.f_2;
import org.apache.thrift.protocol.i;
import org.apache.thrift.protocol.k;
import org.apache.thrift.protocol.m;

/**
 * One service offered by one device, plus optional channel ids. Every field may be null and is
 * then left off the wire.
 */
public class ServiceEndpointData implements org.apache.thrift.c_2, Serializable {


  /**
   * Fields compare pairwise. Both null counts as equal, and exactly one null makes the objects
   * unequal. channelIds uses List.equals, so order matters: [a, b] differs from [b, a].
   */
  public boolean isEqualTo(ServiceEndpointData that)
  {
      if (that == null) {
          return false;
      }
      boolean this_present_device = this.device != null;
      boolean that_present_device = that.device != null;
      if (this_present_device || that_present_device) {
          if (!(this_present_device && that_present_device)) {
              return false;
          }
          if (!this.device.isEqualTo(that.device)) {
              return false;
          }
      }

      boolean this_present_serviceDescription = this.serviceDescription != null;
      boolean that_present_serviceDescription = that.serviceDescription != null;
      if (this_present_serviceDescription || that_present_serviceDescription) {
          if (!(this_present_serviceDescription && that_present_serviceDescription)) {
              return false;
          }
          if (!this.serviceDescription.isEqualTo(that.serviceDescription)) {
              return false;
          }
      }

      boolean this_present_channelIds = this.channelIds != null;
      boolean that_present_channelIds = that.channelIds != null;
      if (this_present_channelIds || that_present_channelIds) {
          if (!(this_present_channelIds && that_present_channelIds)) {
              return false;
          }
          if (!this.channelIds.equals(that.channelIds)) {
              return false;
          }
      }

      return true;
  }

  public Device getDevice() {
    return this.device;
  }

  public Service getServiceDescription() {
    return this.serviceDescription;
  }

    /**
     * Any ServiceEndpointData, including a subclass, is compared field by field. Null and other
     * types are never equal.
     */
    @Override
		public boolean equals(Object that) {
			if (that == null) {
				return false;
			}
			if (that instanceof ServiceEndpointData) {
				return isEqualTo((ServiceEndpointData) that);
			}
			return false;
		}

    /**
     * A presence flag is mixed in before each non-null field. The field order here must match
     * isEqualTo's fields for equal objects to hash alike.
     */
    @Override
    public int hashCode() {
        org.apache.thrift.a_2 builder = new org.apache.thrift.a_2();
        
        boolean present_device = this.device != null;
        builder.a(present_device);
        if (present_device)
            builder.a(device);
        
        boolean present_serviceDescription = this.serviceDescription != null;
        builder.a(present_serviceDescription);
        if (present_serviceDescription)
            builder.a(serviceDescription);
        
        boolean present_channelIds = this.channelIds != null;
        builder.a(present_channelIds);
        if (present_channelIds)
            builder.a(channelIds);
        
        return builder.a();
    }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("ServiceEndpointData(");
    sb.append("device:");
    if (this.device == null) {
      sb.append("null");
    } else {
      sb.append(this.device);
    }
    sb.append(", ");
    sb.append("serviceDescription:");
    if (this.serviceDescription == null) {
      sb.append("null");
    } else {
      sb.append(this.serviceDescription);
    }
    sb.append(", ");
    sb.append("channelIds:");
    if (this.channelIds == null) {
      sb.append("null");
    } else {
      sb.append(this.channelIds);
    }
    sb.append(")");
    return sb.toString();
  }

  public Device device;
  public Service serviceDescription;
  public List<String> channelIds;

  private static final d_2 DEVICE_FIELD_DESC = new d_2("device", (byte)12, (short)1);
  private static final d_2 SERVICE_DESCRIPTION_FIELD_DESC = new d_2("serviceDescription", (byte)12, (short)2);
  private static final d_2 CHANNEL_IDS_FIELD_DESC = new d_2("channelIds", (byte)15, (short)3);


  public ServiceEndpointData() {
  }
  public ServiceEndpointData( Device device, Service serviceDescription, List<String> channelIds) {
      this();
      this.device= device;      this.serviceDescription= serviceDescription;      this.channelIds= channelIds;    }
  /**
   * Fields may arrive in any order. Unknown ids, and known ids with an unexpected type code, go to
   * k.a. validate runs once the whole struct is read.
   */
  @Override
  public void b(i iprot) throws TException {
    iprot.t();
    while (true)
    {
      d_2 __field = iprot.f();
      if (__field.a == 0) { 
        break;
      }
      switch (__field.b)
      {
        case 1: // DEVICE
          if (__field.a == 12) {
            this.device = new Device();
            this.device.read(iprot);
          } else {
            k.a(iprot, __field.a);
          }
          break;
        case 2: // SERVICE_DESCRIPTION
          if (__field.a == 12) {
            this.serviceDescription = new Service();
            this.serviceDescription.read(iprot);
          } else {
            k.a(iprot, __field.a);
          }
          break;
        // The channel id count comes from the wire. A new list replaces any earlier value, so a
        // repeated field 3 keeps only the last one.
        case 3: // CHANNEL_IDS
          if (__field.a == 15) {
            {
              f_2 list = iprot.k();
              this.channelIds = new ArrayList<String>();
              for (int index = 0; index < list.b; ++index)
              {
                String element;
                element = iprot.s();
                this.channelIds.add(element);
              }
              iprot.l();
            }
          } else {
            k.a(iprot, __field.a);
          }
          break;
        default:
          k.a(iprot, __field.a);
      }
      iprot.g();
    }
    iprot.u();

    validate();
  }

  /**
   * validate runs before anything is written, so a future check there stops output before the
   * struct is opened. Fields go out in id order 1, 2, 3, and null ones are skipped.
   */
  @Override
  public void a(i oprot) throws TException {
    validate();

    oprot.a(new m("ServiceEndpointData"));
    if (this.device != null) {
      oprot.a(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.v();
    }
    if (this.serviceDescription != null) {
      oprot.a(SERVICE_DESCRIPTION_FIELD_DESC);
      this.serviceDescription.write(oprot);
      oprot.v();
    }
    if (this.channelIds != null) {
      oprot.a(CHANNEL_IDS_FIELD_DESC);
      {
        // Each id is written as a string element. The count is taken from size() before the loop,
        // so the list must not change while writing.
        oprot.a(new f_2((byte)11, this.channelIds.size()));
        for (String channelId : this.channelIds)
        {
          oprot.a(channelId);
        }
        oprot.x();
      }
      oprot.v();
    }
    oprot.w();
    oprot.A();
  }

  /**
   * Called after every read and before every write. It currently accepts all field combinations,
   * including all fields null.
   */
  public void validate() {
    // Nothing to validate.
  }

}
