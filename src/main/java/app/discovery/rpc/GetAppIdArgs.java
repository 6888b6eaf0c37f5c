/*
 * Argument struct for a getAppId call, holding one string sid as field 1. write emits sid only
 * when it is non-null, and read fills it only from a field 1 of type STRING.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetAppIdArgs implements Serializable {
  private static final TField SID_FIELD_DESC = new TField("sid",
      TType.STRING, (short) 1);
  /**
   * Null means absent. write leaves out field 1, and read leaves sid null when the field is
   * missing or has another type.
   */
  public String sid;

  public GetAppIdArgs() {}

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField schemeField = iprot.readFieldBegin();
      if (schemeField.type == TType.STOP) {
        break;
      }
      switch (schemeField.id) {
        case 1:
          // A field 1 of another type is skipped rather than failing the read.
          if (schemeField.type == TType.STRING) {
            this.sid = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          // Fields with unknown ids are skipped by type, so extra fields do not break decoding.
          TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getAppId_args"));
    if (this.sid != null) {
      oprot.writeFieldBegin(SID_FIELD_DESC);
      oprot.writeString(this.sid);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public GetAppIdArgs(String sid) {
    this.sid = sid;
  }

}
