/*
 * Serializes the arguments of a registerUserListener call: a DeviceCallback listener struct under
 * field id 1 and a returnUserInfo flag under id 2. The listener is written only when non-null. The
 * flag is primitive and always written, so an unset flag travels as false. read fills whichever
 * fields arrive with the expected type codes and skips the rest until the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterUserListenerArgs implements Serializable {
    public DeviceCallback listener;
    public boolean returnUserInfo;
    private static final TField listenerField = new TField("listener", (byte) 12, (short) 1);
    private static final TField returnUserInfoField = new TField("returnUserInfo", (byte) 2, (short) 2);
    /**
     * Slot 0 marks returnUserInfo as assigned. The two-argument constructor and read both set it,
     * while the no-argument constructor leaves it false.
     */
    private boolean[] issetBitfield;

    public RegisterUserListenerArgs() {
        issetBitfield = new boolean[1];
    }

    public RegisterUserListenerArgs(DeviceCallback listener, boolean returnUserInfo) {
        issetBitfield = new boolean[1];
        this.listener = listener;
        this.returnUserInfo = returnUserInfo;
        this.issetBitfield[0] = true;

    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case (short) 1:
                    if (field.type == (byte) 12) {
                        this.listener = new DeviceCallback();
                        this.listener.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case (short) 2:
                    if (field.type == (byte) 2) {
                        // The slot is set only when the flag actually arrives, so a message
                        // without field 2 leaves both returnUserInfo and the slot as they were.
                        this.returnUserInfo = iprot.readBool();
                        this.issetBitfield[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("registerUserListener_args"));
        if (this.listener != null) {
            oprot.writeFieldBegin(listenerField);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(returnUserInfoField);
        oprot.writeBool(this.returnUserInfo);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
