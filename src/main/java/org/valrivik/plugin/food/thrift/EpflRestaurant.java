/*
 * Holds one restaurant's serving data as an immutable value and moves it between two encodings:
 * the Thrift wire format through ADAPTER, and Android parcels through writeToParcel and CREATOR.
 * Reading goes field by field from the protocol into a Builder. The Builder's build() checks that
 * id, name, meals and rating were all set before calling the private constructor. Writing walks
 * the fields in id order and emits the four optional strings only when they are non-null. Meals
 * and the rating are encoded by the ADAPTER of EpflMeal and EpflRating, so nested structs appear
 * inline in the same stream.
 */
package org.valrivik.plugin.food.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * the thrift data struct for a restaurant's food serving info
 *
 */
public final class EpflRestaurant implements Struct, Parcelable {

  /**
   * Passed to readValue so that parcelled nested values, such as meal lists and ratings, are
   * resolved with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = EpflRestaurant.class.getClassLoader();


  // Fields
  // long restaurant id
  public final Long rId;
  // string restaurant name
  public final String rName;
  // list of EpflMeal that describe meals served and their info
  public final List<EpflMeal> rMeals;
  // a rating for the restaurant
  public final EpflRating rRating;
  // URI to a website with info on restaurant location
  // optional
  public final String rLocationUri;
  // URL to a picture
  // optional
  public final String rPictureUrl;
  // Info about restaurant occupancy
  // optional
  public final String occupancyInfo;
  // URL with occupancy info
  // optional
  public final String occupancyOnTapUrl;

  /**
   * Reads values in exactly the order writeToParcel writes them; reordering either side shifts
   * every later value into the wrong field and breaks the casts. No required-field check runs on
   * this path, unlike build().
   */
  private EpflRestaurant(Parcel in) {
    this.rId = (Long) in.readValue(CLASS_LOADER);
    this.rName = (String) in.readValue(CLASS_LOADER);
    this.rMeals = (List<EpflMeal>) in.readValue(CLASS_LOADER);
    this.rRating = (EpflRating) in.readValue(CLASS_LOADER);
    this.rLocationUri = (String) in.readValue(CLASS_LOADER);
    this.rPictureUrl = (String) in.readValue(CLASS_LOADER);
    this.occupancyInfo = (String) in.readValue(CLASS_LOADER);
    this.occupancyOnTapUrl = (String) in.readValue(CLASS_LOADER);
  }

  private EpflRestaurant(Builder builder) {
    this.rId = builder.rId;
    this.rName = builder.rName;
    // The wrapper makes the exposed list read-only, but it is a view, so later changes to the list
    // handed to the builder still show through it.
    this.rMeals = Collections.unmodifiableList(builder.rMeals);
    this.rRating = builder.rRating;
    this.rLocationUri = builder.rLocationUri;
    this.rPictureUrl = builder.rPictureUrl;
    this.occupancyInfo = builder.occupancyInfo;
    this.occupancyOnTapUrl = builder.occupancyOnTapUrl;
  }

  /**
   * Writes all fields to the parcel, in declaration order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.rId);
    dest.writeValue(this.rName);
    dest.writeValue(this.rMeals);
    dest.writeValue(this.rRating);
    dest.writeValue(this.rLocationUri);
    dest.writeValue(this.rPictureUrl);
    dest.writeValue(this.occupancyInfo);
    dest.writeValue(this.occupancyOnTapUrl);
  }

  /**
   * Parcelable entry point: the platform calls createFromParcel with a parcel filled by
   * writeToParcel, and newArray for typed arrays of this class.
   */
  public static final Creator<EpflRestaurant> CREATOR = new Creator<EpflRestaurant>() {
    @Override
    public EpflRestaurant createFromParcel(Parcel p) {
      return new EpflRestaurant(p);
    }

    @Override
    public EpflRestaurant[] newArray(int size) {
      return new EpflRestaurant[size];
    }
  };

  /**
   * Zero declares that the parcel holds no special objects such as file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * Shared codec instance; the adapter has no fields, so one instance serves every read and write.
   */
  public static final Adapter<EpflRestaurant, Builder> ADAPTER = new EpflRestaurantAdapter();

  private static final class EpflRestaurantAdapter implements Adapter<EpflRestaurant, Builder> {
    @Override
    public EpflRestaurant read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder so that no values carry over from an earlier read.
      return read(protocol, new Builder());
    }

    /**
     * Loops over field headers until STOP and dispatches on the field id. A field whose type
     * differs from the expected one, or whose id is unknown, is skipped rather than rejected. For
     * example, if field 3 arrives as STRING it is skipped, rMeals stays unset, and build() then
     * throws IllegalStateException. A field seen twice keeps its last value, and values already in
     * a passed-in builder survive if the stream lacks them.
     */
    @Override
    public EpflRestaurant read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I64) {
              builder.rId(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.rName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Presizes the list from the declared count; each element is decoded in place by
              // EpflMeal's adapter, which consumes that meal's whole struct.
              List<EpflMeal> meals = new ArrayList<EpflMeal>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; ++i) {
                meals.add(org.valrivik.plugin.food.thrift.EpflMeal.ADAPTER.read(protocol));
              }
              protocol.readListEnd();
              builder.rMeals(meals);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRUCT) {
              builder.rRating(org.valrivik.plugin.food.thrift.EpflRating.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              builder.rLocationUri(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.STRING) {
              builder.rPictureUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.STRING) {
              builder.occupancyInfo(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.STRING) {
              builder.occupancyOnTapUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Every field is closed, whether it was read or skipped, before the next header is
        // fetched.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Required fields are checked only here, after the whole struct has been consumed.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, EpflRestaurant struct) throws IOException {
      protocol.writeStructBegin("EpflRestaurant");
      protocol.writeFieldBegin("rId", 1, TType.I64);
      protocol.writeI64(struct.rId);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("rName", 2, TType.STRING);
      protocol.writeString(struct.rName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("rMeals", 3, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.rMeals.size());
      for (EpflMeal meal : struct.rMeals) {
        org.valrivik.plugin.food.thrift.EpflMeal.ADAPTER.write(protocol, meal);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("rRating", 4, TType.STRUCT);
      org.valrivik.plugin.food.thrift.EpflRating.ADAPTER.write(protocol, struct.rRating);
      protocol.writeFieldEnd();
      // Optional strings are left out when null, so a reader sees them as absent and its builder
      // keeps null.
      if (struct.rLocationUri!= null) {
        protocol.writeFieldBegin("rLocationUri", 5, TType.STRING);
        protocol.writeString(struct.rLocationUri);
        protocol.writeFieldEnd();
      }
      if (struct.rPictureUrl!= null) {
        protocol.writeFieldBegin("rPictureUrl", 6, TType.STRING);
        protocol.writeString(struct.rPictureUrl);
        protocol.writeFieldEnd();
      }
      if (struct.occupancyInfo!= null) {
        protocol.writeFieldBegin("occupancyInfo", 7, TType.STRING);
        protocol.writeString(struct.occupancyInfo);
        protocol.writeFieldEnd();
      }
      if (struct.occupancyOnTapUrl!= null) {
        protocol.writeFieldBegin("occupancyOnTapUrl", 8, TType.STRING);
        protocol.writeString(struct.occupancyOnTapUrl);
        protocol.writeFieldEnd();
      }
      // The STOP marker is what ends the field loop in read().
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  /**
   * Required fields are compared by reference first and then with equals. Optional fields match
   * when both are null or when the left one equals the right.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EpflRestaurant)) return false;
    EpflRestaurant o = (EpflRestaurant) other;
    return (this.rId == o.rId || this.rId.equals(o.rId))
      && (this.rName == o.rName || this.rName.equals(o.rName))
      && (this.rMeals == o.rMeals || this.rMeals.equals(o.rMeals))
      && (this.rRating == o.rRating || this.rRating.equals(o.rRating))
      && (this.rLocationUri == o.rLocationUri || (this.rLocationUri != null && this.rLocationUri.equals(o.rLocationUri)))
      && (this.rPictureUrl == o.rPictureUrl || (this.rPictureUrl != null && this.rPictureUrl.equals(o.rPictureUrl)))
      && (this.occupancyInfo == o.occupancyInfo || (this.occupancyInfo != null && this.occupancyInfo.equals(o.occupancyInfo)))
      && (this.occupancyOnTapUrl == o.occupancyOnTapUrl || (this.occupancyOnTapUrl != null && this.occupancyOnTapUrl.equals(o.occupancyOnTapUrl)));
  }

  /**
   * Mixes each field in declaration order by XOR and then a multiply by a fixed odd constant, so
   * the position of a field changes the result. A null optional field contributes 0 before its
   * multiply. The method uses the same fields as equals, so equal objects give equal hashes.
   */
  @Override
  public int hashCode() {
    int hashCode = 0x01000193;
    hashCode ^= this.rId.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= this.rName.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= this.rMeals.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= this.rRating.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= (this.rLocationUri == null ? 0 : this.rLocationUri.hashCode());
    hashCode *= 0x811C9DC5;
    hashCode ^= (this.rPictureUrl == null ? 0 : this.rPictureUrl.hashCode());
    hashCode *= 0x811C9DC5;
    hashCode ^= (this.occupancyInfo == null ? 0 : this.occupancyInfo.hashCode());
    hashCode *= 0x811C9DC5;
    hashCode ^= (this.occupancyOnTapUrl == null ? 0 : this.occupancyOnTapUrl.hashCode());
    hashCode *= 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "EpflRestaurant{"
        + "rId=" + rId
        + ", rName=" + rName
        + ", rMeals=" + rMeals
        + ", rRating=" + rRating
        + ", rLocationUri=" + rLocationUri
        + ", rPictureUrl=" + rPictureUrl
        + ", occupancyInfo=" + occupancyInfo
        + ", occupancyOnTapUrl=" + occupancyOnTapUrl
        + "}";
  }

  /**
   * Struct entry point that delegates to the shared adapter.
   */
  @Override 
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }


  /**
   * Mutable staging area for one EpflRestaurant. build() leaves its values in place, so repeated
   * calls produce equal structs until a setter or reset() changes them.
   */
  public static final class Builder implements StructBuilder<EpflRestaurant> {
    private Long rId;
    private String rName;
    private List<EpflMeal> rMeals;
    private EpflRating rRating;
    private String rLocationUri;
    private String rPictureUrl;
    private String occupancyInfo;
    private String occupancyOnTapUrl;

    public Builder() {
    }

    /**
     * Copies field references, including the already read-only meal list, as a starting point for
     * an edited copy.
     */
    public Builder(EpflRestaurant struct) {
      this.rId = struct.rId;
      this.rName = struct.rName;
      this.rMeals = struct.rMeals;
      this.rRating = struct.rRating;
      this.rLocationUri = struct.rLocationUri;
      this.rPictureUrl = struct.rPictureUrl;
      this.occupancyInfo = struct.occupancyInfo;
      this.occupancyOnTapUrl = struct.occupancyOnTapUrl;
    }

    /**
     * Required setters reject null at once with NullPointerException. A required field can
     * therefore be unset at build() only if its setter was never called, or if reset() ran after
     * it.
     */
    public Builder rId(Long rId) {
      if (rId == null) {
        throw new NullPointerException("Required field 'rId' cannot be null");
      }
      this.rId = rId;
      return this;
    }

    public Builder rName(String rName) {
      if (rName == null) {
        throw new NullPointerException("Required field 'rName' cannot be null");
      }
      this.rName = rName;
      return this;
    }

    public Builder rMeals(List<EpflMeal> rMeals) {
      if (rMeals == null) {
        throw new NullPointerException("Required field 'rMeals' cannot be null");
      }
      this.rMeals = rMeals;
      return this;
    }

    public Builder rRating(EpflRating rRating) {
      if (rRating == null) {
        throw new NullPointerException("Required field 'rRating' cannot be null");
      }
      this.rRating = rRating;
      return this;
    }

    /**
     * Optional setters accept null, which clears the value and makes write() omit the field.
     */
    public Builder rLocationUri(String rLocationUri) {
      this.rLocationUri = rLocationUri;
      return this;
    }

    public Builder rPictureUrl(String rPictureUrl) {
      this.rPictureUrl = rPictureUrl;
      return this;
    }

    public Builder occupancyInfo(String occupancyInfo) {
      this.occupancyInfo = occupancyInfo;
      return this;
    }

    public Builder occupancyOnTapUrl(String occupancyOnTapUrl) {
      this.occupancyOnTapUrl = occupancyOnTapUrl;
      return this;
    }

    /**
     * Checks the four required fields in declaration order and throws for the first one that is
     * unset; the optional fields may stay null.
     */
    @Override
    public EpflRestaurant build() {
      if (rId == null) {
        throw new IllegalStateException("Required field 'rId' is missing");
      }
      if (rName == null) {
        throw new IllegalStateException("Required field 'rName' is missing");
      }
      if (rMeals == null) {
        throw new IllegalStateException("Required field 'rMeals' is missing");
      }
      if (rRating == null) {
        throw new IllegalStateException("Required field 'rRating' is missing");
      }
      return new EpflRestaurant(this);
    }

    /**
     * Returns the builder to the same empty state as new Builder().
     */
    @Override
    public void reset() {
      this.rId = null;
      this.rName = null;
      this.rMeals = null;
      this.rRating = null;
      this.rLocationUri = null;
      this.rPictureUrl = null;
      this.occupancyInfo = null;
      this.occupancyOnTapUrl = null;
    }
  }
}
