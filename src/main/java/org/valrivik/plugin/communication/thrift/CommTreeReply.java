/*
 * Carries the outcome of a tree request: a required status code and an optional list of tree
 * nodes. It converts to and from a Thrift protocol via ADAPTER and an Android Parcel via CREATOR.
 * The adapter writes the status as its integer value and each result through CommTreeNode.ADAPTER,
 * then reads them back the same way into a Builder whose build() requires a status. Unlike a
 * node's children, results may be absent, and when writing and reading, absence stays distinct
 * from an empty list.
 */
package org.valrivik.plugin.communication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class CommTreeReply implements Struct, Parcelable {
  /**
   * Status of the request. See enum.
   */
  public final CommStatusCode status;

  /**
   * The resulting nodes of the request (optional).
   */
  public final List<CommTreeNode> results;

  private CommTreeReply(Builder builder) {
    this.status = builder.status;
    // Null results stay null rather than becoming an empty list, so readers of this field must
    // check for null. A non-null list is wrapped read-only without copying.
    this.results = builder.results == null ? null : Collections.unmodifiableList(builder.results);
  }

  public static final Adapter<CommTreeReply, Builder> ADAPTER = new CommTreeReplyAdapter();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommTreeReply)) return false;
    CommTreeReply other = (CommTreeReply) o;
    // status is compared directly because it is required. results is null-checked first, so two
    // replies that both lack results are equal when their statuses match.
    return (this.status == other.status || this.status.equals(other.status))
        && (this.results == other.results || (this.results != null && this.results.equals(other.results)));
  }

  @Override
  public int hashCode() {
    // Same fold as in CommTreeNode: XOR in each field's hash, then multiply by a fixed constant. A
    // null results list contributes 0.
    int hashCode = 16777619;
    hashCode ^= this.status.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.results == null ? 0 : this.results.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommTreeReply{"
        + "status=" + status
        + ", " + "results=" + results
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final ClassLoader CLASS_LOADER = CommTreeReply.class.getClassLoader();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Order must match the Parcel constructor: status first, then results, which may be null.
    out.writeValue(this.status);
    out.writeValue(this.results);
  }

  public static final Parcelable.Creator<CommTreeReply> CREATOR = new Parcelable.Creator<CommTreeReply>() {
    @Override
    public CommTreeReply createFromParcel(Parcel in) {
      return new CommTreeReply(in);
    }

    @Override
    public CommTreeReply[] newArray(int size) {
      return new CommTreeReply[size];
    }
  };

  private CommTreeReply(Parcel in) {
    // The casts rely on the order writeToParcel used. A null results value written out reads back
    // as null.
    this.status = (CommStatusCode) in.readValue(CLASS_LOADER);
    this.results = (List<CommTreeNode>) in.readValue(CLASS_LOADER);
  }

  public static final class Builder implements StructBuilder<CommTreeReply> {
    private CommStatusCode status;

    private List<CommTreeNode> results;

    public Builder() {
    }

    public Builder(CommTreeReply struct) {
      this.status = struct.status;
      this.results = struct.results;
    }

    /**
     * Status of the request. See enum.
     */
    public Builder status(CommStatusCode status) {
      Objects.requireNonNull(status, "Required field 'status' cannot be null");
      this.status = status;
      return this;
    }

    /**
     * The resulting nodes of the request (optional).
     */
    public Builder results(List<CommTreeNode> results) {
      this.results = results;
      return this;
    }

    @Override
    public CommTreeReply build() {
      // Only status is required, so a reply with results never set builds with null results.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CommTreeReply(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.results = null;
    }
  }

  private static final class CommTreeReplyAdapter implements Adapter<CommTreeReply, Builder> {
    @Override
    public void write(Protocol protocol, CommTreeReply struct) throws IOException {
      protocol.writeStructBegin("CommTreeReply");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // The enum travels as its integer value field, which read() maps back through findByValue.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // Leaving the field out when results is null lets the reader keep it null. An empty list is
      // still written with count 0 and reads back as an empty list.
      if (struct.results != null) {
        protocol.writeFieldBegin("results", 2, TType.LIST);
        {
          protocol.writeListBegin(TType.STRUCT, struct.results.size());
          for (CommTreeNode item0 : struct.results) {
            CommTreeNode.ADAPTER.write(protocol, item0);
          }
          protocol.writeListEnd();
        }
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommTreeReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Unknown ids and mismatched types are skipped. A status field of the right type but an
        // unrecognised value is rejected below instead.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.I32) {
              CommStatusCode status;

              {
                int tempEnumValue0 = protocol.readI32();
                CommStatusCode tempEnumConstant0 = CommStatusCode.findByValue(tempEnumValue0);
                // A null from findByValue means the integer matches no known constant. Reading
                // then aborts with a protocol error rather than skipping the field, so the whole
                // reply fails.
                if (tempEnumConstant0 == null) {
                  throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommStatusCode: " + tempEnumValue0);
                }
                status = tempEnumConstant0;
              }
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.LIST) {
              final ListMetadata metadata = protocol.readListBegin();
              List<CommTreeNode> results = new ArrayList<>(metadata.size);
              for (int j = 0; j < metadata.size; j++) {
                CommTreeNode _item0;

                // Each element is read as a full nested CommTreeNode, which recurses into its own
                // children.
                _item0 = CommTreeNode.ADAPTER.read(protocol);
                results.add(_item0);
              }
              protocol.readListEnd();
              builder.results(results);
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
      // Throws IllegalStateException when no valid status field was read and the builder held none
      // beforehand.
      return builder.build();
    }

    @Override
    public CommTreeReply read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
