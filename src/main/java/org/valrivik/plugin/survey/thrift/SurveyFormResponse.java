/*
 * Wraps one required SurveyForm and carries it through Parcels and through a Thrift Protocol,
 * nesting SurveyForm's own adapter as field 1 of type STRUCT. The Builder enforces the requirement
 * twice: form(...) rejects null, and build() fails when no form was set. Reading a struct that
 * lacks a usable field 1 therefore ends in IllegalStateException, not in a response without a
 * form.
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
import java.util.Objects;

/**
 * Response holding the requested survey form.
 */
public final class SurveyFormResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = SurveyFormResponse.class.getClassLoader();

  public static final Parcelable.Creator<SurveyFormResponse> CREATOR = new Parcelable.Creator<SurveyFormResponse>() {
    @Override
    public SurveyFormResponse createFromParcel(Parcel source) {
      return new SurveyFormResponse(source);
    }

    @Override
    public SurveyFormResponse[] newArray(int size) {
      return new SurveyFormResponse[size];
    }
  };

  public static final Adapter<SurveyFormResponse, Builder> ADAPTER = new SurveyFormResponseAdapter();

  public final SurveyForm form;

  private SurveyFormResponse(Parcel in) {
    // The nested SurveyForm is written as a Parcelable, so readValue needs CLASS_LOADER to find
    // its CREATOR when reading it back.
    this.form = (SurveyForm) in.readValue(CLASS_LOADER);
  }

  private SurveyFormResponse(Builder builder) {
    this.form = builder.form;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.form);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof SurveyFormResponse)) {
      return false;
    }
    SurveyFormResponse o = (SurveyFormResponse) other;
    // After the identity check, the forms are compared with SurveyForm.equals, that is, by their
    // reload value.
    return this.form == o.form || this.form.equals(o.form);
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // Only the form's hash is mixed in, so responses with equal forms hash alike.
    hashCode ^= this.form.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "SurveyFormResponse{"
        + "form=" + this.form
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<SurveyFormResponse> {
    private SurveyForm form;

    public Builder() {
    }

    public Builder(SurveyFormResponse struct) {
      this.form = struct.form;
    }

    public Builder form(SurveyForm form) {
      // Fails at once with NullPointerException, so a caller can never put null into the builder;
      // reset() is the only way back to null.
      Objects.requireNonNull(form, "Required field 'form' cannot be null");
      this.form = form;
      return this;
    }

    @Override
    public SurveyFormResponse build() {
      // Catches builders on which form was never called, including one that was reset().
      if (this.form == null) {
        throw new IllegalStateException("Required field 'form' is missing");
      }
      return new SurveyFormResponse(this);
    }

    @Override
    public void reset() {
      this.form = null;
    }
  }

  private static final class SurveyFormResponseAdapter implements Adapter<SurveyFormResponse, Builder> {
    @Override
    public void write(Protocol protocol, SurveyFormResponse struct) throws IOException {
      protocol.writeStructBegin("SurveyFormResponse");
      // The field is always written. Unlike SurveyForm's optional value there is no null branch,
      // because build() guaranteed a form.
      protocol.writeFieldBegin("form", 1, TType.STRUCT);
      // Writes the nested struct in place, with its own stop marker, between this field's begin
      // and end.
      SurveyForm.ADAPTER.write(protocol, struct.form);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyFormResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRUCT) {
              // The nested struct is read with its own fresh builder, and its result goes through
              // form(...), which never receives null here.
              builder.form(SurveyForm.ADAPTER.read(protocol));
            } else {
              // A field 1 of the wrong type is skipped, which leaves form unset so that build()
              // below throws.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when no usable field 1 was seen.
      return builder.build();
    }

    @Override
    public SurveyFormResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
