package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Result struct for getAppId. The return value uses field id 0, the Thrift id for a call's success
 * value.
 */
public final class GetAppIdResult implements Serializable {
  private static final TField SUCCESS_FIELD_DESC = new TField(
      "success", TType.STRING, (short) 0);
  public String success;

  public void read(TProtocol iprot) throws TException {
    iprot.t();
    while (true) {
      TField schemeField = iprot.f();
      if (schemeField.a == TType.STOP) {
        break;
      }
      // Field 0 with a type other than STRING is skipped, as is any other id.
      switch (schemeField.b) {
        case 0:
          if (schemeField.a == TType.STRING) {
            this.success = iprot.s();
          } else {
            TProtocolUtil.skip(iprot, schemeField.a);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.a);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getAppId_result"));
    // A null success writes an empty struct, so the reader also sees null.
    if (this.success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeString(this.success);
      oprot.v();
    }
    oprot.w();
    oprot.A();
  }

}
