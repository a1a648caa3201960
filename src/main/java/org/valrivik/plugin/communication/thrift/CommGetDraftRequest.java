/*
 * Immutable request naming a draft by its required message id, with an optional language, that can
 * cross Thrift protocols and Android parcels. Instances come from the Builder, which rejects a
 * null message id, from the adapter, which reads protocol fields into a fresh Builder, or from a
 * parcel. The adapter writes field 1 always and field 2 only when the language is set, then a stop
 * marker. Reading loops until that stop marker and skips fields it does not know.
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

public final class CommGetDraftRequest implements Struct, Parcelable {
  /**
   * Shared, stateless serializer used by write() and by callers decoding a request from a
   * protocol.
   */
  public static final Adapter<CommGetDraftRequest, Builder> ADAPTER = new CommGetDraftRequestAdapter();

  public static final Parcelable.Creator<CommGetDraftRequest> CREATOR = new Parcelable.Creator<CommGetDraftRequest>() {
    @Override
    public CommGetDraftRequest createFromParcel(Parcel source) {
      return new CommGetDraftRequest(source);
    }

    @Override
    public CommGetDraftRequest[] newArray(int size) {
      return new CommGetDraftRequest[size];
    }
  };

  private static final ClassLoader CLASS_LOADER = CommGetDraftRequest.class.getClassLoader();

  public final String messageId;

  public final String language;

  private CommGetDraftRequest(Parcel in) {
    // Values are read back in the same order writeToParcel writes them; changing one order without
    // the other swaps the two fields.
    this.messageId = (String) in.readValue(CLASS_LOADER);
    this.language = (String) in.readValue(CLASS_LOADER);
  }

  private CommGetDraftRequest(Builder builder) {
    this.messageId = builder.messageId;
    this.language = builder.language;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(messageId);
    dest.writeValue(language);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  @SuppressWarnings("StringEquality")
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommGetDraftRequest)) return false;
    CommGetDraftRequest that = (CommGetDraftRequest) o;
    return (this.messageId == that.messageId || this.messageId.equals(that.messageId))
        && (this.language == that.language || (this.language != null && this.language.equals(that.language)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each field in turn, xors in the field's hash and
    // multiplies by a fixed constant; a null language mixes in 0 before the multiply.
    int hashCode = 16777619;
    hashCode ^= this.messageId.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.language == null) ? 0 : this.language.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommGetDraftRequest{"
        + "messageId=" + messageId + ", "
        + "language=" + language
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<CommGetDraftRequest> {
    private String messageId;

    private String language;

    public Builder() {
    }

    /**
     * Starts from an existing request's values, so a copy can be made with one field changed.
     */
    public Builder(CommGetDraftRequest struct) {
      this.messageId = struct.messageId;
      this.language = struct.language;
    }

    public Builder messageId(String messageId) {
      if (messageId == null) {
        throw new NullPointerException("Required field 'messageId' cannot be null");
      }
      this.messageId = messageId;
      return this;
    }

    /**
     * Accepts null, since the language is optional.
     */
    public Builder language(String language) {

      this.language = language;
      return this;
    }

    @Override
    public CommGetDraftRequest build() {
      // The message id has no default, so a builder that never got one cannot build.
      if (messageId == null) {
        throw new IllegalStateException("Required field 'messageId' is missing");
      }
      return new CommGetDraftRequest(this);
    }

    @Override
    public void reset() {

      this.messageId = null;
      this.language = null;
    }
  }

  private static final class CommGetDraftRequestAdapter implements Adapter<CommGetDraftRequest, Builder> {
    @Override
    public void write(Protocol protocol, CommGetDraftRequest struct) throws IOException {
      protocol.writeStructBegin("CommGetDraftRequest");
      protocol.writeFieldBegin("messageId", 1, TType.STRING);
      protocol.writeString(struct.messageId);
      protocol.writeFieldEnd();
      // Omitted when null, so a reader's builder leaves the language null.
      if (struct.language != null) {
        protocol.writeFieldBegin("language", 2, TType.STRING);
        protocol.writeString(struct.language);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommGetDraftRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Unknown ids are skipped, and so is a known id whose type differs from the expected one,
        // rather than failing the read.
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String messageId = protocol.readString();
              builder.messageId(messageId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 2: {
            if (field.typeId == TType.STRING) {
              String language = protocol.readString();
              builder.language(language);
            } else {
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
      // Throws IllegalStateException if field 1 never arrived with a string type.
      return builder.build();
    }

    @Override
    public CommGetDraftRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
