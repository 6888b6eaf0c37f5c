/*
 * A Thrift struct holding a short version and an optional string-to-string map, with hand-written
 * equality, hashing, copying and serialization. read walks the fields by id, fills version and
 * entries, then calls validate. write calls validate, always emits version, and emits entries only
 * when it is non-null. Slot 0 of issetFlags records that version was set by setVersion, read or
 * the copy constructor, but no shown method reads it back.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class Dictionary implements TBase, Serializable {

  private static final TField VERSION_FIELD_DESC = new TField(
      "version", TType.I16, (short) 1);
  private static final TField ENTRIES_FIELD_DESC = new TField(
      "entries", TType.MAP, (short) 2);
  /**
   * Slot 0 tracks version; entries needs no slot because null stands for unset.
   */
  private boolean[] issetFlags = new boolean[1];
  public short version;
  public Map<String, String> entries;
  
  public Dictionary() {

  }

  public void setVersion(short version) {
    this.version = version;
    this.issetFlags[0] = true;
  }

  public Map<String, String> getEntries() {
    return entries;
  }

  /**
   * Delegates to isEqualTo, so two instances match on version and entries alone; issetFlags plays
   * no part.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof Dictionary) {
      return this.isEqualTo((Dictionary) that);
    }
    return false;
  }

  /**
   * Mirrors isEqualTo by hashing version, then whether entries is present, then the map itself, so
   * equal instances hash alike. The leading true is a constant and shifts every hash the same way.
   */
  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(true);
    builder.append(version);
    builder.append(entries != null);
    if ((entries != null)) {
      builder.append(entries);
    }
    return builder.toHashCode();
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer("Dictionary(");
    buffer.append("version:");
    buffer.append(version);
    buffer.append(", ");
    buffer.append("entries:");
    if (entries == null) {
      buffer.append("null");
    } else {
      buffer.append(entries);
    }
    buffer.append(")");
    return buffer.toString();
  }

  /** Reads this struct from the given protocol. */
  @Override
  public void read(TProtocol iprot) throws TException {

    iprot.readStructBegin();
    while (true) {
      TField schemeField = iprot.readFieldBegin();
      if (schemeField.type == TType.STOP) {
        break;
      }
      switch (schemeField.id) {
        case 1:
          if (schemeField.type == TType.I16) {
            this.version = iprot.readI16();
            this.issetFlags[0] = true;
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if (schemeField.type == TType.MAP) {
            TMap map = iprot.readMapBegin();
            // Capacity is twice the announced size, so 3 entries presize the map for 6. Duplicate
            // keys on the wire keep the last value read.
            this.entries = new HashMap(map.size * 2);
            for (int i = 0; i < map.size; i++) {
              String key = iprot.readString();
              String val = iprot.readString();
              this.entries.put(key, val);
            }
            iprot.readMapEnd();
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
    // Runs after the struct end has been read, so it sees the fully decoded state.
    validate();
  }

  /**
   * Copies the flags and version, then builds a fresh HashMap of entries, so later puts on either
   * instance do not reach the other. The String keys and values are shared, and a null
   * other.entries leaves this.entries null.
   */
  public Dictionary(Dictionary other) {
    System.arraycopy(other.issetFlags, 0, this.issetFlags, 0,
        other.issetFlags.length);
    this.version = other.version;
    if (other.entries != null) {
      Map<String, String> entries = new HashMap();
      for (Map.Entry<String, String> entry : other.entries.entrySet()) {
        entries.put((String) entry.getKey(), (String) entry.getValue());
      }
      this.entries = entries;
    }
  }

  /**
   * Creates the map on first use, so put works on an instance whose entries is still null.
   */
  public void put(String key, String val) {
    if (this.entries == null) {
      this.entries = new HashMap();
    }
    this.entries.put(key, val);
  }

  public void setEntries(Map<String, String> entries) {
    this.entries = entries;
  }

  /**
   * Only false has an effect, clearing entries. true leaves the field as it is, since presence is
   * decided by entries being non-null.
   */
  public void setEntriesIsSet(boolean isSet) {
    if (!isSet) {
      this.entries = null;
    }
  }

  /**
   * Versions must match. The entries match when both are null, or both are non-null and equal by
   * Map.equals, so an empty map differs from null.
   */
  public boolean isEqualTo(Dictionary that) {
    if (that == null) {
      return false;
    }
    if (this.version != that.version) {
      return false;
    }
    boolean this_present_entries = this.entries != null;
    boolean that_present_entries = that.entries != null;
    if ((this_present_entries || that_present_entries)) {
      if (!this_present_entries || !that_present_entries) {
        return false;
      }
      if (!this.entries.equals(that.entries)) {
        return false;
      }
    }
    return true;
  }

  /** Writes this struct to the given protocol. */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();
    oprot.writeStructBegin(new TStruct("Dictionary"));
    // version is written unconditionally, so an instance whose version was never set sends 0.
    oprot.writeFieldBegin(VERSION_FIELD_DESC);
    oprot.writeI16(version);
    oprot.writeFieldEnd();
    // A null map is left out entirely, and read turns that back into null. An empty map is written
    // with size 0 and reads back empty rather than null.
    if (this.entries != null) {
      oprot.writeFieldBegin(ENTRIES_FIELD_DESC);
      // Type code 11 is TType.STRING for both key and value, matching the readString pairs in
      // read.
      oprot.writeMapBegin(new TMap((byte) 11, (byte) 11,
          this.entries.size()));
      for (Map.Entry<String, String> _entry : this.entries.entrySet()) {
        oprot.writeString((String) _entry.getKey());
        oprot.writeString((String) _entry.getValue());
      }
      oprot.writeMapEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() {}

  // The rest of TBase: access by field id, clearing and ordering are not used here.
  public Dictionary deepCopy() {
    return new Dictionary(this);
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

  public int compareTo(Object other) {
    throw new UnsupportedOperationException();
  }
}
