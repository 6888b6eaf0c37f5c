/*
 * Argument struct for setDiscoverable: a boolean flag, an int timeout and an optional list of
 * explorer id strings, in fields 1 to 3. read fills each field from a matching id and type,
 * setting issetFlags for the two primitives. write always emits both primitives and emits the list
 * only when it is non-null. The all-args constructor marks both primitives as set.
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
import org.apache.thrift.protocol.TType;

public final class SetDiscoverableArgs implements Serializable {
  private static final TField IS_DISCOVERABLE_FIELD_DESC = new TField(
      "isDiscoverable", TType.BOOL, (short) 1);
  private static final TField TIMEOUT_FIELD_DESC = new TField(
      "timeout", TType.I32, (short) 2);
  private static final TField EXPLORER_IDS_FIELD_DESC = new TField(
      "explorerIds", TType.LIST, (short) 3);
  /**
   * Slot 0 tracks isDiscoverable and slot 1 tracks timeout. The list needs no slot, since null
   * means absent, and no shown method reads these flags.
   */
  private boolean[] issetFlags = new boolean[2];
  public boolean isDiscoverable;
  /**
   * Written as I32 whether or not it was set, so an unset timeout goes out as 0.
   */
  public int timeout;
  public List<String> explorerIds;

  public SetDiscoverableArgs() {}

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField schemeField = iprot.readFieldBegin();
      if (schemeField.type == TType.STOP) {
        break;
      }
      switch (schemeField.id) {
        case 1:
          // A field of the wrong type is skipped, and its flag stays false with the value left at
          // its default.
          if (schemeField.type == TType.BOOL) {
            this.isDiscoverable = iprot.readBool();
            this.issetFlags[0] = true;
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if (schemeField.type == TType.I32) {
            this.timeout = iprot.readI32();
            this.issetFlags[1] = true;
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3:
          if (schemeField.type == TType.LIST) {
            TList list = iprot.readListBegin();
            // Presized to the announced count, keeping order and duplicates. A count of 0 gives an
            // empty, non-null list, which write later sends as an empty LIST rather than leaving
            // it out.
            this.explorerIds = new ArrayList(list.size);
            for (int i = 0; i < list.size; i++) {
              String _elem = iprot.readString();
              this.explorerIds.add(_elem);
            }
            iprot.readListEnd();
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("setDiscoverable_args"));
    // Both primitives are written unconditionally, so a default-constructed instance sends false
    // and 0.
    oprot.writeFieldBegin(IS_DISCOVERABLE_FIELD_DESC);
    oprot.writeBool(this.isDiscoverable);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
    oprot.writeI32(this.timeout);
    oprot.writeFieldEnd();
    if (this.explorerIds != null) {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
      // Element type 11 is TType.STRING. The count comes from size() first, so the list must not
      // change while it is written.
      oprot.writeListBegin(new TList((byte) 11,
          this.explorerIds.size()));
      for (String explorerId : this.explorerIds) {
        oprot.writeString(explorerId);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Stores the list reference as given, not a copy.
   */
  public SetDiscoverableArgs(boolean isDiscoverable, int timeout,
      List<String> explorerIds) {
    this.isDiscoverable = isDiscoverable;
    this.issetFlags[0] = true;
    this.timeout = timeout;
    this.issetFlags[1] = true;
    this.explorerIds = explorerIds;
  }

}
