/*
 * Holds a required pair of strings, an id and a text, which can be sent as a Thrift struct through
 * ADAPTER or as an Android Parcel through CREATOR. Builder's setters reject null, and build
 * refuses to create an instance until both strings are set. The adapter maps id to field 1 and
 * text to field 2, both as strings, and skips anything else it reads. The Parcel path writes and
 * reads id before text, and keeping that order on both sides is what stops the two values from
 * being swapped.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommIdentifiableText implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue when rebuilding the two string values from a parcel.
   */
  private static final ClassLoader CLASS_LOADER = CommIdentifiableText.class.getClassLoader();

  /**
   * Android calls this to rebuild instances; createFromParcel hands the parcel to the private
   * constructor.
   */
  public static final Parcelable.Creator<CommIdentifiableText> CREATOR = new Parcelable.Creator<CommIdentifiableText>() {
    @Override
    public CommIdentifiableText[] newArray(int size) {
      return new CommIdentifiableText[size];
    }

    @Override
    public CommIdentifiableText createFromParcel(Parcel in) {
      return new CommIdentifiableText(in);
    }
  };

  public static final Adapter<CommIdentifiableText, Builder> ADAPTER = new CommIdentifiableTextAdapter();

  public final String id;

  public final String text;

  /**
   * Reads id then text, the same order writeToParcel uses; reversing either side would silently
   * swap the two strings.
   */
  private CommIdentifiableText(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.text = (String) in.readValue(CLASS_LOADER);
  }

  private CommIdentifiableText(Builder builder) {
    this.id = builder.id;
    this.text = builder.text;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeValue(id);
    parcel.writeValue(text);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommIdentifiableText)) return false;
    CommIdentifiableText other = (CommIdentifiableText) o;
    // Both fields must match, and each comparison checks identity before calling equals.
    return (this.id == other.id || this.id.equals(other.id))
         && (this.text == other.text || this.text.equals(other.text));
  }

  @Override
  public int hashCode() {
    // Folds id and then text into the hash, each by xor followed by multiply; because the steps
    // are ordered, id "a" with text "b" mixes differently from id "b" with text "a".
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.text.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // Produces text such as CommIdentifiableText{id=x, text=y}.
    StringBuilder sb = new StringBuilder("CommIdentifiableText");
    sb.append("{");
    sb.append("id=").append(id);
    sb.append(", ");
    sb.append("text=").append(text);
    sb.append("}");
    return sb.toString();
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class CommIdentifiableTextAdapter implements Adapter<CommIdentifiableText, Builder> {
    @Override
    public CommIdentifiableText read(Protocol protocol) throws IOException {
      // An empty Builder means any field that never arrives stays null and makes build fail.
      return read(protocol, new Builder());
    }

    @Override
    public CommIdentifiableText read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the STOP marker; ids other than 1 and 2 are skipped so extra fields do not
      // break the read.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field 1 with a type other than STRING is skipped rather than read, leaving id
            // unset unless a later field 1 supplies it.
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.text(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if either id or text was never read.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, CommIdentifiableText struct) throws IOException {
      protocol.writeStructBegin("CommIdentifiableText");
      // Writes id as field 1 and text as field 2, then the stop marker that ends the read loop on
      // the other side.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("text", 2, TType.STRING);
      protocol.writeString(struct.text);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<CommIdentifiableText> {
    private String id;

    private String text;

    public Builder() {
    }

    /**
     * Copies both strings from an existing instance so a caller can change one and rebuild.
     */
    public Builder(CommIdentifiableText struct) {
      this.id = struct.id;
      this.text = struct.text;
    }

    /**
     * A null argument throws NullPointerException here, so build's missing-field check only fires
     * when a setter was never called.
     */
    public Builder id(String id) {
      this.id = Objects.requireNonNull(id, "Required field 'id' cannot be null");
      return this;
    }

    public Builder text(String text) {
      this.text = Objects.requireNonNull(text, "Required field 'text' cannot be null");
      return this;
    }

    public CommIdentifiableText build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.text == null) {
        throw new IllegalStateException("Required field 'text' is missing");
      }
      return new CommIdentifiableText(this);
    }

    /**
     * Clears both fields so the builder can be reused for another read.
     */
    public void reset() {
      this.id = null;
      this.text = null;
    }
  }
}
