/*
 * Models one service endpoint: a device, a service description and a list of channel ids, each
 * optional. read and write convert it to and from a Thrift struct with field ids 1 to 3, writing
 * only non-null fields, and equals and hashCode compare the same three values with null counted as
 * its own state. Only serialization, equality, hashing and printing work; the remaining TBase
 * members throw UnsupportedOperationException.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class ServiceEndpointData implements org.apache.thrift.TBase, Serializable {


  /**
   * Compares field by field: two nulls match, a null against a value fails, and two values are
   * compared with Device.isEqualTo, Service.isEqualTo or List.equals. Example: device null on both
   * sides with equal descriptions and lists gives true; device null on one side only returns false
   * at once.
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
          // List.equals is order-sensitive, so the same channel ids in a different order make the
          // endpoints unequal.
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
     * Accepts any ServiceEndpointData, subclasses included, and delegates to isEqualTo; null and
     * other types give false.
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
     * Appends a presence flag before each value, so a null field and a present one feed different
     * input, matching the null handling in isEqualTo; each present value contributes through its
     * own hashCode.
     */
    @Override
    public int hashCode() {
        org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder();
        
        boolean present_device = this.device != null;
        builder.append(present_device);
        if (present_device)
            builder.append(device);
        
        boolean present_serviceDescription = this.serviceDescription != null;
        builder.append(present_serviceDescription);
        if (present_serviceDescription)
            builder.append(serviceDescription);
        
        boolean present_channelIds = this.channelIds != null;
        builder.append(present_channelIds);
        if (present_channelIds)
            builder.append(channelIds);
        
        return builder.toHashCode();
    }

  @Override
  public String toString() {
    // Output looks like ServiceEndpointData(device:null, serviceDescription:..., channelIds:[a,
    // b]), with each present value rendered by its own toString.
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

  /**
   * Public and mutable; any of them may be null, and a null field is left out when written.
   */
  public Device device;
  public Service serviceDescription;
  public List<String> channelIds;

  /**
   * Wire ids 1 to 3 with type codes 12 (struct), 12 and 15 (list); read matches on the same ids
   * and types, so both places must change together.
   */
  private static final TField DEVICE_FIELD_DESC = new TField("device", (byte)12, (short)1);
  private static final TField SERVICE_DESCRIPTION_FIELD_DESC = new TField("serviceDescription", (byte)12, (short)2);
  private static final TField CHANNEL_IDS_FIELD_DESC = new TField("channelIds", (byte)15, (short)3);


  public ServiceEndpointData() {
  }
  public ServiceEndpointData( Device device, Service serviceDescription, List<String> channelIds) {
      // Stores the given references as they are, null included, so the caller's list is shared
      // rather than copied.
      this();
      this.device= device;      this.serviceDescription= serviceDescription;      this.channelIds= channelIds;    }
  @Override
  public void read(TProtocol iprot) throws TException {
    // Fields are filled only as they arrive and never cleared first, so reading into an instance
    // that already holds values keeps any field the stream omits.
    iprot.readStructBegin();
    while (true)
    {
      TField __field = iprot.readFieldBegin();
      if (__field.type == 0) { 
        break;
      }
      switch (__field.id)
      {
        case 1: // DEVICE
          // A field with the right id but the wrong type is skipped, leaving the previous value in
          // place.
          if (__field.type == 12) {
            this.device = new Device();
            this.device.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // SERVICE_DESCRIPTION
          if (__field.type == 12) {
            this.serviceDescription = new Service();
            this.serviceDescription.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3: // CHANNEL_IDS
          if (__field.type == 15) {
            {
              TList list = iprot.readListBegin();
              // A fresh list replaces any earlier one and receives exactly list.size strings.
              this.channelIds = new ArrayList<String>();
              for (int index = 0; index < list.size; ++index)
              {
                String element;
                element = iprot.readString();
                this.channelIds.add(element);
              }
              iprot.readListEnd();
            }
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // validate runs after every read and before every write; it checks nothing, so any mix of
    // present and absent fields passes.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(new TStruct("ServiceEndpointData"));
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.serviceDescription != null) {
      oprot.writeFieldBegin(SERVICE_DESCRIPTION_FIELD_DESC);
      this.serviceDescription.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.channelIds != null) {
      oprot.writeFieldBegin(CHANNEL_IDS_FIELD_DESC);
      {
        // Element type 11 marks strings; the declared count is the list size taken before
        // iterating.
        oprot.writeListBegin(new TList((byte)11, this.channelIds.size()));
        for (String channelId : this.channelIds)
        {
          oprot.writeString(channelId);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() {
    // Nothing to validate.
  }

    // The rest of TBase: access by field id, clearing and ordering are not used here.
    public ServiceEndpointData deepCopy() {
        throw new UnsupportedOperationException();
    }

    public org.apache.thrift.TFieldIdEnum fieldForId(int fieldId) {
        throw new UnsupportedOperationException();
    }

    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sorting these objects or putting them in a sorted collection throws, since ordering relies
     * on this method.
     */
    public int compareTo(Object other) {
        throw new UnsupportedOperationException();
    }
}
