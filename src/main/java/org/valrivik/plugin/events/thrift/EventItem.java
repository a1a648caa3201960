/*
 * Thrifty struct with no data that can travel both as Thrift and as an Android Parcelable. Writing
 * emits an empty struct. Reading takes in any struct and drops its fields, so every instance is
 * interchangeable. The parcel creator, the adapter and the Builder all end in the private
 * constructor, which ignores its builder.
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
 * One event; no field of it is read here, so it holds none and skips what it is sent.
 */
public final class EventItem implements Struct, Parcelable {
  public static final Parcelable.Creator<EventItem> CREATOR = new Parcelable.Creator<EventItem>() {
    @Override
    public EventItem createFromParcel(Parcel source) {
      // Nothing is read from the parcel, which matches writeToParcel writing nothing.
      return new Builder().build();
    }

    @Override
    public EventItem[] newArray(int size) {
      return new EventItem[size];
    }
  };

  public static final Adapter<EventItem, Builder> ADAPTER = new EventItemAdapter();

  private EventItem(Builder builder) {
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
    // With no state, any two EventItem objects are equal, including ones read from different
    // inputs.
    return other instanceof EventItem;
  }

  @Override
  public int hashCode() {
    // Same value for every instance, which keeps hashCode consistent with equals.
    return 16777619;
  }

  @Override
  public String toString() {
    return "EventItem{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventItemAdapter implements Adapter<EventItem, Builder> {
    @Override
    public void write(Protocol protocol, EventItem struct) throws IOException {
      protocol.writeStructBegin("EventItem");
      // Only the stop marker follows the struct header, so the encoded struct lists no fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventItem read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP type id ends the struct, so an empty input struct exits here at once and still
        // yields an instance.
        if (field.typeId == TType.STOP) {
          break;
        }
        // Skipping by type id consumes the whole value, nested ones included, which leaves the
        // protocol at the next field header whatever id the field had.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public EventItem read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EventItem> {
    public Builder() {
    }

    public Builder(EventItem struct) {
    }

    @Override
    public EventItem build() {
      return new EventItem(this);
    }

    @Override
    public void reset() {
    }
  }
}
