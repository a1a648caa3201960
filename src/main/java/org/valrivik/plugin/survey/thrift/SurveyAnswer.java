/*
 * Thrifty struct with no data, usable as Thrift and as an Android Parcelable. Writing emits an
 * empty struct. Reading accepts any struct and discards all its fields. Every path, whether parcel
 * creator, adapter or Builder, builds through the private constructor, which ignores its builder,
 * so all instances are equal.
 */
package org.valrivik.plugin.survey.thrift;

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
 * An answer to a survey question; no member of it is used here, so it holds no field.
 */
public final class SurveyAnswer implements Struct, Parcelable {
  public static final Parcelable.Creator<SurveyAnswer> CREATOR = new Parcelable.Creator<SurveyAnswer>() {
    @Override
    public SurveyAnswer createFromParcel(Parcel source) {
      // Nothing is read, matching the empty writeToParcel.
      return new Builder().build();
    }

    @Override
    public SurveyAnswer[] newArray(int size) {
      return new SurveyAnswer[size];
    }
  };

  public static final Adapter<SurveyAnswer, Builder> ADAPTER = new SurveyAnswerAdapter();

  private SurveyAnswer(Builder builder) {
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
    // Every SurveyAnswer equals every other, since no field can differ.
    return other instanceof SurveyAnswer;
  }

  @Override
  public int hashCode() {
    // Constant hash for all instances, consistent with equals.
    return 16777619;
  }

  @Override
  public String toString() {
    return "SurveyAnswer{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class SurveyAnswerAdapter implements Adapter<SurveyAnswer, Builder> {
    @Override
    public void write(Protocol protocol, SurveyAnswer struct) throws IOException {
      protocol.writeStructBegin("SurveyAnswer");
      // Stop marker right after the header: the struct is encoded with no fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyAnswer read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // The loop exits at STOP, at once for an empty struct.
        if (field.typeId == TType.STOP) {
          break;
        }
        // Skipping by type consumes the whole value, so any field id or type is passed over and
        // the next header is read from the right place.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public SurveyAnswer read(Protocol protocol) throws IOException {
      // Reads into a fresh Builder; the input's fields do not affect the result.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<SurveyAnswer> {
    public Builder() {
    }

    public Builder(SurveyAnswer struct) {
    }

    @Override
    public SurveyAnswer build() {
      return new SurveyAnswer(this);
    }

    @Override
    public void reset() {
    }
  }
}
