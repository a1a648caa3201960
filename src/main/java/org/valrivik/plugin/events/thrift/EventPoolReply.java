/*
 * Models a reply with a required integer status, an optional pool and three optional maps, and
 * moves it across both a Thrift protocol and an Android Parcel. A Builder collects the values, and
 * build() refuses to finish without a status. The adapter writes fields by numeric id, leaving out
 * null optional ones, and reads them back in any order until a STOP marker. The Parcel path writes
 * the five fields in a fixed order, and the Parcel constructor must read them back in that same
 * order.
 */
package org.valrivik.plugin.events.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class EventPoolReply implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so nested EventPool and EventItem values, and map contents, can be
   * resolved when a reply is rebuilt from a Parcel.
   */
  private static final ClassLoader CLASS_LOADER = EventPoolReply.class.getClassLoader();

  /**
   * Android needs this static CREATOR to unparcel the type; it hands the Parcel to the private
   * constructor, which reads fields in writeToParcel's order.
   */
  public static final Creator<EventPoolReply> CREATOR = new Creator<EventPoolReply>() {
    public EventPoolReply createFromParcel(Parcel in) {
      return new EventPoolReply(in);
    }

    public EventPoolReply[] newArray(int size) {
      return new EventPoolReply[size];
    }
  };

  /**
   * A single stateless adapter shared by every instance; write(Protocol) delegates to it.
   */
  public static final Adapter<EventPoolReply, Builder> ADAPTER = new EventPoolReplyAdapter();

  /**
   * Never null after build(), because both the Builder setter and build() reject a missing value;
   * the adapter writes it unconditionally.
   */
  public final Integer status;

  public final EventPool eventPool;

  public final Map<Long, EventItem> childrenItems;

  public final Map<Integer, String> categs;

  public final Map<String, String> tags;

  /**
   * Wraps each non-null map in an unmodifiable view rather than a copy, so changes made later to a
   * map that was handed to the Builder still show through this struct.
   */
  private EventPoolReply(Builder builder) {
    this.status = builder.status;
    this.eventPool = builder.eventPool;
    this.childrenItems = builder.childrenItems == null ? null : Collections.unmodifiableMap(builder.childrenItems);
    this.categs = builder.categs == null ? null : Collections.unmodifiableMap(builder.categs);
    this.tags = builder.tags == null ? null : Collections.unmodifiableMap(builder.tags);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(this.status);
    out.writeValue(this.eventPool);
    out.writeValue(this.childrenItems);
    out.writeValue(this.categs);
    out.writeValue(this.tags);
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EventPoolReply)) return false;
    EventPoolReply o = (EventPoolReply) other;
    return (this.status == o.status || this.status.equals(o.status))
        && (this.eventPool == o.eventPool || (this.eventPool != null && this.eventPool.equals(o.eventPool)))
        && (this.childrenItems == o.childrenItems || (this.childrenItems != null && this.childrenItems.equals(o.childrenItems)))
        && (this.categs == o.categs || (this.categs != null && this.categs.equals(o.categs)))
        && (this.tags == o.tags || (this.tags != null && this.tags.equals(o.tags)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and then multiplied by a fixed constant, five rounds in all; a
    // null field contributes 0 before its multiply, so nulls still shift the result.
    int h = 16777619;
    h ^= this.status.hashCode();
    h *= 0x811C9DC5;
    h ^= (this.eventPool == null) ? 0 : this.eventPool.hashCode();
    h *= 0x811C9DC5;
    h ^= (this.childrenItems == null) ? 0 : this.childrenItems.hashCode();
    h *= 0x811C9DC5;
    h ^= (this.categs == null) ? 0 : this.categs.hashCode();
    h *= 0x811C9DC5;
    h ^= (this.tags == null) ? 0 : this.tags.hashCode();
    h *= 0x811C9DC5;
    return h;
  }

  @Override
  public String toString() {
    return "EventPoolReply{"
        + "status=" + this.status
        + ", eventPool=" + this.eventPool
        + ", childrenItems=" + this.childrenItems
        + ", categs=" + this.categs
        + ", tags=" + this.tags
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Reads back in exactly the order writeToParcel used; the casts are unchecked and depend on that
   * order. This path does not go through the Builder.
   */
  private EventPoolReply(Parcel in) {
    this.status = (Integer) in.readValue(CLASS_LOADER);
    this.eventPool = (EventPool) in.readValue(CLASS_LOADER);
    this.childrenItems = (Map<Long, EventItem>) in.readValue(CLASS_LOADER);
    this.categs = (Map<Integer, String>) in.readValue(CLASS_LOADER);
    this.tags = (Map<String, String>) in.readValue(CLASS_LOADER);
  }

  /**
   * Converts between the struct and a Thrift Protocol; the field ids and wire types used here form
   * the format that peers must share.
   */
  private static final class EventPoolReplyAdapter implements Adapter<EventPoolReply, Builder> {
    @Override
    public void write(Protocol protocol, EventPoolReply struct) throws IOException {
      protocol.writeStructBegin("EventPoolReply");
      // Status is always emitted as field 1 and auto-unboxed from the Integer.
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status);
      protocol.writeFieldEnd();
      // Optional fields are left out of the stream entirely when null, so a reader sees them as
      // absent rather than empty.
      if (struct.eventPool != null) {
        protocol.writeFieldBegin("eventPool", 2, TType.STRUCT);
        EventPool.ADAPTER.write(protocol, struct.eventPool);
        protocol.writeFieldEnd();
      }
      if (struct.childrenItems != null) {
        protocol.writeFieldBegin("childrenItems", 3, TType.MAP);
        // The map header declares key type, value type and entry count up front, so the loop must
        // write exactly size() key/value pairs. An empty map still writes a header with count 0.
        protocol.writeMapBegin(TType.I64, TType.STRUCT, struct.childrenItems.size());
        for (Map.Entry<Long, EventItem> _iter5 : struct.childrenItems.entrySet()) {
          Long _key6 = _iter5.getKey();
          EventItem _value7 = _iter5.getValue();
          protocol.writeI64(_key6);
          EventItem.ADAPTER.write(protocol, _value7);
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.categs != null) {
        protocol.writeFieldBegin("categs", 5, TType.MAP);
        protocol.writeMapBegin(TType.I32, TType.STRING, struct.categs.size());
        for (Map.Entry<Integer, String> _iter8 : struct.categs.entrySet()) {
          Integer _key9 = _iter8.getKey();
          String _value10 = _iter8.getValue();
          protocol.writeI32(_key9);
          protocol.writeString(_value10);
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.tags != null) {
        protocol.writeFieldBegin("tags", 6, TType.MAP);
        protocol.writeMapBegin(TType.STRING, TType.STRING, struct.tags.size());
        for (Map.Entry<String, String> _iter11 : struct.tags.entrySet()) {
          String _key12 = _iter11.getKey();
          String _value13 = _iter11.getValue();
          protocol.writeString(_key12);
          protocol.writeString(_value13);
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's field loop; without it read() would keep
      // consuming bytes.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventPoolReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order; each iteration handles one field until the STOP type
      // appears.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 1:
            // A known id with an unexpected wire type is skipped rather than failing, leaving that
            // builder value unset.
            if (field.typeId == TType.I32) {
              int status = protocol.readI32();
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              EventPool eventPool = EventPool.ADAPTER.read(protocol);
              builder.eventPool(eventPool);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.MAP) {
              MapMetadata _map14 = protocol.readMapBegin();
              // Presized from the declared count; if the stream repeats a key, put keeps the last
              // value read.
              Map<Long, EventItem> childrenItems = new HashMap<>(_map14.size);
              for (int _i15 = 0; _i15 < _map14.size; _i15++) {
                long _key16 = protocol.readI64();
                EventItem _value17 = EventItem.ADAPTER.read(protocol);
                childrenItems.put(_key16, _value17);
              }
              protocol.readMapEnd();
              builder.childrenItems(childrenItems);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.MAP) {
              MapMetadata _map18 = protocol.readMapBegin();
              Map<Integer, String> categs = new HashMap<>(_map18.size);
              for (int _i19 = 0; _i19 < _map18.size; _i19++) {
                int _key20 = protocol.readI32();
                String _value21 = protocol.readString();
                categs.put(_key20, _value21);
              }
              protocol.readMapEnd();
              builder.categs(categs);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.MAP) {
              MapMetadata _map22 = protocol.readMapBegin();
              Map<String, String> tags = new HashMap<>(_map22.size);
              for (int _i23 = 0; _i23 < _map22.size; _i23++) {
                String _key24 = protocol.readString();
                String _value25 = protocol.readString();
                tags.put(_key24, _value25);
              }
              protocol.readMapEnd();
              builder.tags(tags);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped whole, so a stream from a peer with extra fields still
          // parses.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if field 1 never arrived as an I32, since the builder's
      // status is still null.
      return builder.build();
    }

    @Override
    public EventPoolReply read(Protocol protocol) throws IOException {
      // Uses a fresh Builder for every call so values from an earlier read cannot leak into this
      // one.
      return read(protocol, new Builder());
    }
  }

  /**
   * Holds mutable field values until build(); the instance can be reused after reset().
   */
  public static final class Builder implements StructBuilder<EventPoolReply> {
    private Integer status;

    private EventPool eventPool;

    private Map<Long, EventItem> childrenItems;

    private Map<Integer, String> categs;

    private Map<String, String> tags;

    public Builder() {
    }

    /**
     * Copies the struct's references, so the maps here are the struct's unmodifiable views;
     * calling a setter replaces them instead of editing them.
     */
    public Builder(EventPoolReply struct) {
      this.status = struct.status;
      this.eventPool = struct.eventPool;
      this.childrenItems = struct.childrenItems;
      this.categs = struct.categs;
      this.tags = struct.tags;
    }

    public Builder status(Integer status) {
      // Fails fast with NullPointerException at the setter instead of waiting for build().
      Objects.requireNonNull(status, "Required field 'status' cannot be null");
      this.status = status;
      return this;
    }

    public Builder eventPool(EventPool eventPool) {
      this.eventPool = eventPool;
      return this;
    }

    public Builder childrenItems(Map<Long, EventItem> childrenItems) {
      this.childrenItems = childrenItems;
      return this;
    }

    public Builder categs(Map<Integer, String> categs) {
      this.categs = categs;
      return this;
    }

    public Builder tags(Map<String, String> tags) {
      this.tags = tags;
      return this;
    }

    @Override
    public EventPoolReply build() {
      // Needed because the no-argument constructor and reset() leave status null.
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new EventPoolReply(this);
    }

    @Override
    public void reset() {
      // Clears every field back to null, so build() fails again until status is set.
      this.status = null;
      this.eventPool = null;
      this.childrenItems = null;
      this.categs = null;
      this.tags = null;
    }
  }
}
