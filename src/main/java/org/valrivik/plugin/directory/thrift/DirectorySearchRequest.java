/*
 * Holds one directory search query plus optional pagination tokens as an immutable value that can
 * travel either as a Thrift struct or as an Android Parcel. Instances come from the Builder, which
 * rejects a null query, or from ADAPTER.read, which decodes fields into a Builder and then calls
 * build. The Parcel path instead reads the three fields back in the same order writeToParcel wrote
 * them. Thrift field ids are 1 for query, 2 for the binary token and 3 for the token string.
 */
package org.valrivik.plugin.directory.thrift;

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

import okio.ByteString;

/**
 * Search Request
 */
@SuppressWarnings("all")
public final class DirectorySearchRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the classes of parceled values can be resolved when a Parcel is
   * read back.
   */
  private static final ClassLoader CLASS_LOADER = DirectorySearchRequest.class.getClassLoader();

  /**
   * Lets Android recreate requests from a Parcel by delegating to the private Parcel constructor.
   */
  public static final Parcelable.Creator<DirectorySearchRequest> CREATOR = new Parcelable.Creator<DirectorySearchRequest>() {
    @Override
    public DirectorySearchRequest createFromParcel(Parcel source) {
      return new DirectorySearchRequest(source);
    }

    @Override
    public DirectorySearchRequest[] newArray(int size) {
      return new DirectorySearchRequest[size];
    }
  };

  /**
   * Single shared codec used by write() and by callers decoding requests; it keeps no per-call
   * state.
   */
  public static final Adapter<DirectorySearchRequest, Builder> ADAPTER = new DirectorySearchRequestAdapter();

  /**
   * Query is the search string the user has submitted.
   * (Required)
   */
  public final String query;

  /**
   * PaginationToken can be acquired from the previous search response.
   * This can be used to continue a search after having received the first result batch.
   */
  public final ByteString paginationToken;

  /**
   * PaginationTokenString should be provided together with 'paginationToken' if available.
   */
  public final String paginationTokenString;

  /**
   * The reads must follow the exact order of writeToParcel (query, token, token string); swapping
   * two lines would cast a value to the wrong type.
   */
  private DirectorySearchRequest(Parcel in) {
    this.query = (String) in.readValue(CLASS_LOADER);
    this.paginationToken = (ByteString) in.readValue(CLASS_LOADER);
    this.paginationTokenString = (String) in.readValue(CLASS_LOADER);
  }

  private DirectorySearchRequest(Builder builder) {
    this.query = builder.query;
    this.paginationToken = builder.paginationToken;
    this.paginationTokenString = builder.paginationTokenString;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.query);
    dest.writeValue(this.paginationToken);
    dest.writeValue(this.paginationTokenString);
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
    if (!(other instanceof DirectorySearchRequest)) {
      return false;
    }
    DirectorySearchRequest o = (DirectorySearchRequest) other;
    // The identity test before each equals also covers both sides being null. query is compared
    // without a null guard because build() never lets it be null, while the optional fields are
    // guarded.
    return (this.query == o.query || this.query.equals(o.query))
    && (this.paginationToken == o.paginationToken || (this.paginationToken != null && this.paginationToken.equals(o.paginationToken)))
    && (this.paginationTokenString == o.paginationTokenString || (this.paginationTokenString != null && this.paginationTokenString.equals(o.paginationTokenString)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, then for each field XORs in its hash (0 for a null optional) and
    // multiplies by a constant, so field order changes the result. A request with only a query
    // still mixes in two zero terms and goes through three multiplications.
    int hashCode = 16777619;
    hashCode ^= this.query.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.paginationToken == null) ? 0 : this.paginationToken.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.paginationTokenString == null) ? 0 : this.paginationTokenString.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DirectorySearchRequest{"
        + "query=" + this.query
        + ", paginationToken=" + this.paginationToken
        + ", paginationTokenString=" + this.paginationTokenString
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the adapter so the Thrift encoding is defined in one place.
    ADAPTER.write(protocol, this);
  }

  /**
   * Search Request
   */
  public static final class Builder implements StructBuilder<DirectorySearchRequest> {
    private String query;

    private ByteString paginationToken;

    private String paginationTokenString;

    public Builder() {
    }

    /**
     * Copies the struct's current values so one field can be changed and a new request built; the
     * field objects are shared, not duplicated.
     */
    public Builder(DirectorySearchRequest struct) {
      this.query = struct.query;
      this.paginationToken = struct.paginationToken;
      this.paginationTokenString = struct.paginationTokenString;
    }

    /**
     * Query is the search string the user has submitted.
     * (Required)
     */
    public Builder query(String query) {
      // Fails fast with NullPointerException here, so build() only has to catch a query that was
      // never set.
      Objects.requireNonNull(query, "Required field 'query' cannot be null");
      this.query = query;
      return this;
    }

    /**
     * PaginationToken can be acquired from the previous search response.
     * This can be used to continue a search after having received the first result batch.
     */
    public Builder paginationToken(ByteString paginationToken) {
      // Null is accepted and simply leaves field 2 out of the encoded form.
      this.paginationToken = paginationToken;
      return this;
    }

    /**
     * PaginationTokenString should be provided together with 'paginationToken' if available.
     */
    public Builder paginationTokenString(String paginationTokenString) {
      this.paginationTokenString = paginationTokenString;
      return this;
    }

    @Override
    public DirectorySearchRequest build() {
      // Together with the setter check this keeps query non-null in every built instance, which
      // equals and hashCode depend on.
      if (this.query == null) {
        throw new IllegalStateException("Required field 'query' is missing");
      }
      return new DirectorySearchRequest(this);
    }

    @Override
    public void reset() {
      // Clears all three fields so the builder can be reused for another read without old values
      // leaking in.
      this.query = null;
      this.paginationToken = null;
      this.paginationTokenString = null;
    }
  }

  private static final class DirectorySearchRequestAdapter implements Adapter<DirectorySearchRequest, Builder> {
    @Override
    public void write(Protocol protocol, DirectorySearchRequest struct) throws IOException {
      protocol.writeStructBegin("DirectorySearchRequest");
      // query is always written because it is required; the optional fields below are written only
      // when non-null, so absent tokens take no space in the output.
      protocol.writeFieldBegin("query", 1, TType.STRING);
      protocol.writeString(struct.query);
      protocol.writeFieldEnd();
      if (struct.paginationToken != null) {
        protocol.writeFieldBegin("paginationToken", 2, TType.STRING);
        protocol.writeBinary(struct.paginationToken);
        protocol.writeFieldEnd();
      }
      if (struct.paginationTokenString != null) {
        protocol.writeFieldBegin("paginationTokenString", 3, TType.STRING);
        protocol.writeString(struct.paginationTokenString);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Reads fields in any order until STOP. A known id with an unexpected type, or an unknown id,
     * is skipped rather than failing, so input carrying extra fields still decodes. Fields missing
     * from the input keep whatever the given builder already held, and if no query arrived at all,
     * build() throws IllegalStateException.
     */
    @Override
    public DirectorySearchRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String query = protocol.readString();
              builder.query(query);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              ByteString paginationToken = protocol.readBinary();
              builder.paginationToken(paginationToken);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              String paginationTokenString = protocol.readString();
              builder.paginationTokenString(paginationTokenString);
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
      return builder.build();
    }

    @Override
    public DirectorySearchRequest read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so optional fields absent from the input come out null.
      return read(protocol, new Builder());
    }
  }
}
