/*
 * Argument struct for a search call. It holds a Service used as search criteria in field 1 and a
 * list of explorer id strings in field 2. read rebuilds both from the protocol, write emits each
 * only when it is non-null, and the constructor stores the given references without copying.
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

public final class SearchArgs implements Serializable {
  /**
   * The wire name is sd while the Java field is named criteria; read matches by id 1 and type, not
   * by name.
   */
  private static final TField SD_FIELD_DESC = new TField("sd", TType.STRUCT,
      (short) 1);
  private static final TField EXPLORER_IDS_FIELD_DESC = new TField(
      "explorerIds", TType.LIST, (short) 2);
  /**
   * Null when absent. write omits field 1, and read leaves it null unless a STRUCT field 1
   * arrives.
   */
  public Service criteria;
  public List<String> explorerIds;

  public SearchArgs() {}

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField schemeField = iprot.readFieldBegin();
      if (schemeField.type == TType.STOP) {
        break;
      }
      switch (schemeField.id) {
        case 1:
          if (schemeField.type == TType.STRUCT) {
            this.criteria = new Service();
            this.criteria.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if (schemeField.type == TType.LIST) {
            TList list = iprot.readListBegin();
            // Presized to the announced count. The list keeps the order and duplicates seen on the
            // wire, and a count of 0 gives an empty, non-null list.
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
    oprot.writeStructBegin(new TStruct("search_args"));
    if (this.criteria != null) {
      oprot.writeFieldBegin(SD_FIELD_DESC);
      this.criteria.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.explorerIds != null) {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
      // Element type 11 is TType.STRING. The count is taken from size() before iterating, so the
      // list must not change while it is written.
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
   * Stores both references as given, so later changes to the caller's list show up in the next
   * write.
   */
  public SearchArgs(Service criteria, List<String> explorerIds) {
    this.criteria = criteria;
    this.explorerIds = explorerIds;
  }

}
