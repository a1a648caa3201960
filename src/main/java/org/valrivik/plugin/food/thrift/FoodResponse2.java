/*
 * Carries a food response made of a required status code, a required map from meal type to picture
 * URL, an optional map from string keys to menus and an optional price-target status, and moves it
 * across Thrift protocols and Android parcels. Instances come only from the Builder, which checks
 * the required fields in build(), from the nested adapter, which reads fields 1 to 4 into a
 * Builder and then builds, or from CREATOR, which reads a parcel in the same order writeToParcel
 * wrote it. All four fields are final, and the write, equality, hash and string methods read them
 * directly.
 */
package org.valrivik.plugin.food.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class FoodResponse2 implements Struct, Parcelable {
  public static final Parcelable.Creator<FoodResponse2> CREATOR = new Parcelable.Creator<FoodResponse2>() {
    @Override
    public FoodResponse2 createFromParcel(Parcel parcel) {
      return new FoodResponse2(parcel);
    }

    @Override
    public FoodResponse2[] newArray(int size) {
      return new FoodResponse2[size];
    }
  };

  /**
   * Class loader handed to Parcel.readValue so that values whose classes belong to this app, such
   * as the enum fields, can be resolved when a parcel is read back.
   */
  private static final ClassLoader CL = FoodResponse2.class.getClassLoader();

  public final FoodStatusCode statusCode;

  public final Map<MealType, String> mealTypePictureUrls;

  public final Map<String, FoodMenus> menus;

  public final PriceTarget userStatus;

  /**
   * Reads the four values in exactly the order writeToParcel writes them; changing the order on
   * one side only would hand values to the wrong fields and fail the casts.
   */
  private FoodResponse2(Parcel in) {
    this.statusCode = (FoodStatusCode) in.readValue(CL);
    this.mealTypePictureUrls = (Map<MealType, String>) in.readValue(CL);
    this.menus = (Map<String, FoodMenus>) in.readValue(CL);
    this.userStatus = (PriceTarget) in.readValue(CL);
  }

  private FoodResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    // The required map becomes a read-only view of the builder's map rather than a copy; build()
    // has already ensured it is non-null.
    this.mealTypePictureUrls = Collections.unmodifiableMap(builder.mealTypePictureUrls);
    // An unset menus map stays null rather than empty, and the adapter and equals treat null as
    // the field being absent.
    this.menus = builder.menus == null ? null : Collections.unmodifiableMap(builder.menus);
    this.userStatus = builder.userStatus;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeValue(statusCode);
    parcel.writeValue(mealTypePictureUrls);
    parcel.writeValue(menus);
    parcel.writeValue(userStatus);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;

    if (!(o instanceof FoodResponse2)) return false;

    FoodResponse2 that = (FoodResponse2) o;
    // Each field is equal when both references match or equals agrees; the optional fields also
    // accept both being null, while the required fields rely on build() having made them non-null.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.mealTypePictureUrls == that.mealTypePictureUrls || this.mealTypePictureUrls.equals(that.mealTypePictureUrls))
        && (this.menus == that.menus || (this.menus != null && this.menus.equals(that.menus)))
        && (this.userStatus == that.userStatus || (this.userStatus != null && this.userStatus.equals(that.userStatus)));
  }

  @Override
  public int hashCode() {
    // Mixes the four field hashes by XOR then multiply in a fixed order, with a null optional
    // field contributing 0, so objects equal under equals get equal codes; the int product wraps
    // on overflow.
    int code = 16777619;
    code ^= this.statusCode.hashCode();
    code *= 0x811c9dc5;
    code ^= this.mealTypePictureUrls.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.menus == null) ? 0 : this.menus.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.userStatus == null) ? 0 : this.userStatus.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "FoodResponse2{"
        + "statusCode=" + statusCode + ", "
        + "mealTypePictureUrls=" + mealTypePictureUrls + ", "
        + "menus=" + menus + ", "
        + "userStatus=" + userStatus
        + "}";
  }

  /**
   * Single stateless adapter shared by write() and by any code that reads this struct from a
   * protocol.
   */
  public static final Adapter<FoodResponse2, Builder> ADAPTER = new FoodResponse2Adapter();

  /**
   * Collects field values before build(); the setters for the two required fields reject null at
   * once, while menus and userStatus accept null to mean absent.
   */
  public static final class Builder implements StructBuilder<FoodResponse2> {
    private FoodStatusCode statusCode;

    private Map<MealType, String> mealTypePictureUrls;

    private Map<String, FoodMenus> menus;

    private PriceTarget userStatus;

    public Builder() {
    }

    /**
     * Starts from an existing response so a caller can change a few fields and build again; the
     * maps are taken as the same references, not copied.
     */
    public Builder(FoodResponse2 source) {
      this.statusCode = source.statusCode;
      this.mealTypePictureUrls = source.mealTypePictureUrls;
      this.menus = source.menus;
      this.userStatus = source.userStatus;
    }

    public Builder statusCode(FoodStatusCode statusCode) {
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    public Builder mealTypePictureUrls(Map<MealType, String> mealTypePictureUrls) {
      Objects.requireNonNull(mealTypePictureUrls, "Required field 'mealTypePictureUrls' cannot be null");
      this.mealTypePictureUrls = mealTypePictureUrls;
      return this;
    }

    public Builder menus(Map<String, FoodMenus> menus) {
      this.menus = menus;
      return this;
    }

    public Builder userStatus(PriceTarget userStatus) {
      this.userStatus = userStatus;
      return this;
    }

    @Override
    public FoodResponse2 build() {
      // Required fields are checked here as well as in the setters because a fresh or reset
      // builder, or one filled by the adapter from a stream lacking field 1 or 2, still holds
      // null.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }

      if (mealTypePictureUrls == null) {
        throw new IllegalStateException("Required field 'mealTypePictureUrls' is missing");
      }

      return new FoodResponse2(this);
    }

    @Override
    public void reset() {
      // Clears every field so the same builder can be reused for another struct.
      this.statusCode = null;
      this.mealTypePictureUrls = null;
      this.menus = null;
      this.userStatus = null;
    }
  }

  /**
   * Encodes fields by Thrift id: 1 statusCode as I32, 2 the meal-type map with I32 keys and string
   * values, 3 the menus map with string keys and struct values, 4 userStatus as I32.
   */
  private static final class FoodResponse2Adapter implements Adapter<FoodResponse2, Builder> {
    @Override
    public void write(Protocol protocol, FoodResponse2 struct) throws IOException {
      // Fields go out in id order with enums as their int value; for example a map holding MEAT
      // with one URL is written as a map header of I32, STRING, size 1, then I32 3 and the URL
      // string.
      protocol.writeStructBegin("FoodResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("mealTypePictureUrls", 2, TType.MAP);
      protocol.writeMapBegin(TType.I32, TType.STRING, struct.mealTypePictureUrls.size());
      for (Map.Entry<MealType, String> _iter10 : struct.mealTypePictureUrls.entrySet()) {
        MealType key = _iter10.getKey();
        String value = _iter10.getValue();
        protocol.writeI32(key.value);
        protocol.writeString(value);
      }
      protocol.writeMapEnd();
      protocol.writeFieldEnd();
      // Optional fields are written only when set, so a null menus map produces no field 3 at all,
      // while an empty map would be written with size 0.
      if (struct.menus != null) {
        protocol.writeFieldBegin("menus", 3, TType.MAP);
        protocol.writeMapBegin(TType.STRING, TType.STRUCT, struct.menus.size());
        for (Map.Entry<String, FoodMenus> _iter11 : struct.menus.entrySet()) {
          String key = _iter11.getKey();
          FoodMenus value = _iter11.getValue();
          protocol.writeString(key);
          FoodMenus.ADAPTER.write(protocol, value);
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.userStatus != null) {
        protocol.writeFieldBegin("userStatus", 4, TType.I32);
        protocol.writeI32(struct.userStatus.value);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; the reader's loop depends on it to finish.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Loops over fields until the stop marker and dispatches on field id; a known id with an
     * unexpected wire type and any unknown id are skipped, and a missing required field surfaces
     * afterwards as the IllegalStateException from build().
     */
    @Override
    public FoodResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // An int with no matching enum constant aborts the whole read with a protocol error
              // instead of leaving the field unset.
              FoodStatusCode enumValue = FoodStatusCode.findByValue(value);
              if (enumValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodStatusCode: " + value);
              }
              builder.statusCode(enumValue);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.MAP) {
              final MapMetadata _map0 = protocol.readMapBegin();
              // The map is presized from the header's element count; if a key repeats in the
              // stream, the later value replaces the earlier one.
              final Map<MealType, String> _result0 = new HashMap<MealType, String>(_map0.size);
              for (int _i0 = 0; _i0 < _map0.size; ++_i0) {
                final int _value0 = protocol.readI32();
                // Keys arrive as ints; for example 3 maps to MEAT, while 12 has no constant and
                // stops the read with a protocol error.
                final MealType _key0 = MealType.findByValue(_value0);
                if (_key0 == null) {
                  throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MealType: " + _value0);
                }
                final String _val0 = protocol.readString();
                _result0.put(_key0, _val0);
              }
              protocol.readMapEnd();
              builder.mealTypePictureUrls(_result0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.MAP) {
              final MapMetadata _map1 = protocol.readMapBegin();
              final Map<String, FoodMenus> _result1 = new HashMap<String, FoodMenus>(_map1.size);
              for (int _i1 = 0; _i1 < _map1.size; ++_i1) {
                final String _key1 = protocol.readString();
                // Each value is a nested struct read by the menus adapter, which has to consume
                // exactly that struct so the next key is read from the right position.
                final FoodMenus _val1 = FoodMenus.ADAPTER.read(protocol);
                _result1.put(_key1, _val1);
              }
              protocol.readMapEnd();
              builder.menus(_result1);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              PriceTarget enumValue = PriceTarget.findByValue(value);
              if (enumValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type PriceTarget: " + value);
              }
              builder.userStatus(enumValue);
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
      // The builder passed in is not reset first, so values it already held remain unless the
      // stream supplies the same field.
      return builder.build();
    }

    @Override
    public FoodResponse2 read(Protocol protocol) throws IOException {
      // A fresh builder per call keeps one read from inheriting another's values.
      return read(protocol, new Builder());
    }
  }
}
