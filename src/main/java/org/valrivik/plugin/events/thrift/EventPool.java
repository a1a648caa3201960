/*
 * Thrifty struct with no data, sent both as Thrift and as an Android Parcelable. Its adapter
 * writes an empty struct. On reading, the adapter walks every incoming field and throws it away.
 * As a result, all instances hold the same nothing, and the parcel creator, the adapter and the
 * Builder all build through the same private constructor.
 */
package org.valrivik.plugin.events.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * A pool of events; no field of it is read here, so it holds none and skips what it is sent.
 */
public final class EventPool implements Struct, Parcelable {
  public static final Parcelable.Creator<EventPool> CREATOR = new Parcelable.Creator<EventPool>() {
    @Override
    public EventPool createFromParcel(Parcel source) {
      // Reads nothing back, in step with the empty writeToParcel, so a parcel round trip gives an
      // equal instance.
      return new Builder().build();
    }

    @Override
    public EventPool[] newArray(int size) {
      return new EventPool[size];
    }
  };

  public static final Adapter<EventPool, Builder> ADAPTER = new EventPoolAdapter();

  private EventPool(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    // Any two EventPool objects compare equal, since there is no state to differ.
    return other instanceof EventPool;
  }

  @Override
  public int hashCode() {
    // A fixed hash for all instances, as equals requires when every instance is equal.
    return 16777619;
  }

  @Override
  public String toString() {
    return "EventPool{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventPoolAdapter implements Adapter<EventPool, Builder> {
    @Override
    public void write(Protocol protocol, EventPool struct) throws IOException {
      protocol.writeStructBegin("EventPool");
      // The header is followed at once by the stop marker: no fields are encoded.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventPool read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Loop ends at the STOP marker; a struct with no fields ends on the first pass.
        if (field.typeId == TType.STOP) {
          break;
        }
        // Each incoming field is consumed by its type, so the stream stays aligned for the next
        // header even though nothing is stored.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public EventPool read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EventPool> {
    public Builder() {
    }

    public Builder(EventPool struct) {
    }

    @Override
    public EventPool build() {
      return new EventPool(this);
    }

    @Override
    public void reset() {
    }
  }
}
