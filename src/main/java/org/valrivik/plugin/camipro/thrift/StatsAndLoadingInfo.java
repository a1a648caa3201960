/*
 * Holds one reply that combines optional card statistics, optional card loading/e-banking details
 * and a required integer status, and converts it to and from both the Thrift wire format and
 * Android Parcels. Values are assembled in the mutable Builder, which rejects a null status and
 * refuses to build without one, and are then frozen into the immutable struct. The nested adapter
 * writes the two optional structs only when present, and reads fields by id, passing each value
 * through the Builder.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class StatsAndLoadingInfo implements Struct, Parcelable {
  /**
   * Rebuilds instances through the private Parcel constructor, which must read values in the same
   * order writeToParcel writes them.
   */
  public static final Parcelable.Creator<StatsAndLoadingInfo> CREATOR = new Parcelable.Creator<StatsAndLoadingInfo>() {
    @Override
    public StatsAndLoadingInfo createFromParcel(Parcel source) {
      return new StatsAndLoadingInfo(source);
    }

    @Override
    public StatsAndLoadingInfo[] newArray(int size) {
      return new StatsAndLoadingInfo[size];
    }
  };

  /**
   * One adapter instance is shared by every write call and by any caller that decodes this struct
   * from a protocol.
   */
  public static final Adapter<StatsAndLoadingInfo, Builder> ADAPTER = new StatsAndLoadingInfoAdapter();

  /**
   * May be null; when null the field is left out of the Thrift output entirely.
   */
  public final CardStatistics iCardStatistics;

  public final CardLoadingWithEbankingInfo iCardLoadingWithEbankingInfo;

  /**
   * Never null on an instance made by the Builder, because both the setter and build reject a
   * missing status.
   */
  public final Integer iStatus;

  private StatsAndLoadingInfo(Parcel in) {
    // readValue takes this class's loader so the nested struct types, themselves Parcelable, can
    // be resolved while unparcelling.
    this.iCardStatistics = (CardStatistics) in.readValue(CLASS_LOADER);
    this.iCardLoadingWithEbankingInfo = (CardLoadingWithEbankingInfo) in.readValue(CLASS_LOADER);
    this.iStatus = (Integer) in.readValue(CLASS_LOADER);
  }

  private StatsAndLoadingInfo(Builder builder) {
    this.iCardStatistics = builder.iCardStatistics;
    this.iCardLoadingWithEbankingInfo = builder.iCardLoadingWithEbankingInfo;
    this.iStatus = builder.iStatus;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Order here (statistics, loading info, status) is the order the Parcel constructor reads
    // back; changing one without the other mixes up the fields.
    parcel.writeValue(iCardStatistics);
    parcel.writeValue(iCardLoadingWithEbankingInfo);
    parcel.writeValue(iStatus);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof StatsAndLoadingInfo)) return false;
    StatsAndLoadingInfo that = (StatsAndLoadingInfo) other;
    // The two optional fields get null-safe comparison; iStatus is compared without a null guard
    // because the Builder guarantees it is set.
    return (this.iCardStatistics == that.iCardStatistics || (this.iCardStatistics != null && this.iCardStatistics.equals(that.iCardStatistics)))
       && (this.iCardLoadingWithEbankingInfo == that.iCardLoadingWithEbankingInfo || (this.iCardLoadingWithEbankingInfo != null && this.iCardLoadingWithEbankingInfo.equals(that.iCardLoadingWithEbankingInfo)))
       && (this.iStatus == that.iStatus || this.iStatus.equals(that.iStatus));
  }

  @Override
  public int hashCode() {
    // Each field is XORed into the running value, which is then multiplied, so field order affects
    // the result; a null optional field contributes 0, and int overflow during multiplication
    // simply wraps.
    int hashCode = 16777619;
    hashCode ^= (iCardStatistics == null ? 0 : iCardStatistics.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (iCardLoadingWithEbankingInfo == null ? 0 : iCardLoadingWithEbankingInfo.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= iStatus.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "StatsAndLoadingInfo{"
         + "iCardStatistics=" + iCardStatistics
         + ", iCardLoadingWithEbankingInfo=" + iCardLoadingWithEbankingInfo
         + ", iStatus=" + iStatus
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Only used when a Parcel is read, which happens after class initialisation has finished, so it
   * is set even though CREATOR is declared above it.
   */
  private static final ClassLoader CLASS_LOADER = StatsAndLoadingInfo.class.getClassLoader();

  private static final class StatsAndLoadingInfoAdapter implements Adapter<StatsAndLoadingInfo, Builder> {
    @Override
    public void write(Protocol protocol, StatsAndLoadingInfo struct) throws IOException {
      protocol.writeStructBegin("StatsAndLoadingInfo");
      // Optional structs are written only when non-null, so a reader sees ids 1 and 2 only if they
      // were set.
      if (struct.iCardStatistics != null) {
        protocol.writeFieldBegin("iCardStatistics", 1, TType.STRUCT);
        CardStatistics.ADAPTER.write(protocol, struct.iCardStatistics);
        protocol.writeFieldEnd();
      }
      if (struct.iCardLoadingWithEbankingInfo != null) {
        protocol.writeFieldBegin("iCardLoadingWithEbankingInfo", 2, TType.STRUCT);
        CardLoadingWithEbankingInfo.ADAPTER.write(protocol, struct.iCardLoadingWithEbankingInfo);
        protocol.writeFieldEnd();
      }
      // Status is always written as an i32 under id 3; writeI32 unboxes the Integer.
      protocol.writeFieldBegin("iStatus", 3, TType.I32);
      protocol.writeI32(struct.iStatus);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StatsAndLoadingInfo read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads field headers until the STOP marker written by writeFieldStop, dispatching each
      // field on its numeric id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              builder.iCardStatistics(CardStatistics.ADAPTER.read(protocol));
            } else {
              // A field whose id matches but whose wire type does not is skipped, leaving that
              // Builder value unset rather than failing.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.iCardLoadingWithEbankingInfo(CardLoadingWithEbankingInfo.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I32) {
              builder.iStatus(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped, so input carrying extra fields still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if id 3 never arrived with type i32; for example, input
      // holding only field 1 and STOP fails here.
      return builder.build();
    }

    @Override
    public StatsAndLoadingInfo read(Protocol protocol) throws IOException {
      // Starts from a new Builder, so no values carry over between reads.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<StatsAndLoadingInfo> {
    private CardStatistics iCardStatistics;

    private CardLoadingWithEbankingInfo iCardLoadingWithEbankingInfo;

    private Integer iStatus;

    public Builder() {
    }

    /**
     * Copies the field references of an existing struct so a modified copy can be built.
     */
    public Builder(StatsAndLoadingInfo struct) {
      this.iCardStatistics = struct.iCardStatistics;
      this.iCardLoadingWithEbankingInfo = struct.iCardLoadingWithEbankingInfo;
      this.iStatus = struct.iStatus;
    }

    public Builder iCardStatistics(CardStatistics iCardStatistics) {
      this.iCardStatistics = iCardStatistics;
      return this;
    }

    public Builder iCardLoadingWithEbankingInfo(CardLoadingWithEbankingInfo iCardLoadingWithEbankingInfo) {
      this.iCardLoadingWithEbankingInfo = iCardLoadingWithEbankingInfo;
      return this;
    }

    public Builder iStatus(Integer iStatus) {
      // Rejects null immediately with a NullPointerException, unlike the two optional setters,
      // which accept null to clear a value.
      Objects.requireNonNull(iStatus, "Required field 'iStatus' cannot be null");
      this.iStatus = iStatus;
      return this;
    }

    @Override
    public void reset() {
      this.iCardStatistics = null;
      this.iCardLoadingWithEbankingInfo = null;
      this.iStatus = null;
    }

    @Override
    public StatsAndLoadingInfo build() {
      // The only required field, so this is the only check before construction.
      if (iStatus == null) {
          throw new IllegalStateException("Required field 'iStatus' is missing");
      }
      return new StatsAndLoadingInfo(this);
    }
  }
}
