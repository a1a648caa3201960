/*
 * Carries a full menu reply, made of a list of restaurants and a machine-translation flag, as an
 * immutable value with both a Thrift encoding and an Android parcel encoding. ADAPTER reads fields
 * into a Builder and decodes each list element through EpflRestaurant.ADAPTER; build() requires
 * both fields before constructing. Writing emits both fields every time: first the list header
 * with its element count, then each restaurant inline, then the flag.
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
 * thrift data struct for retrieving the restaurants and their info
 *
 */
public final class FoodMenus implements Struct, Parcelable {

  private static final ClassLoader CLASS_LOADER = FoodMenus.class.getClassLoader();


  // Fields
  // list of EpflRestaurant that describe meals served and their info per restaurant
  public final List<EpflRestaurant> menu;
  // flag that tells whether the text was machine translated
  public final Boolean machineTranslated;

  /**
   * Order must mirror writeToParcel, with the list first and then the flag.
   */
  private FoodMenus(Parcel in) {
    this.menu = (List<EpflRestaurant>) in.readValue(CLASS_LOADER);
    this.machineTranslated = (Boolean) in.readValue(CLASS_LOADER);
  }

  private FoodMenus(Builder builder) {
    // Read-only view over the builder's list, so later changes to that list still show through it.
    this.menu = Collections.unmodifiableList(builder.menu);
    this.machineTranslated = builder.machineTranslated;
  }

  /**
   * Writes all fields to the parcel, in declaration order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.menu);
    dest.writeValue(this.machineTranslated);
  }

  public static final Creator<FoodMenus> CREATOR = new Creator<FoodMenus>() {
    @Override
    public FoodMenus createFromParcel(Parcel p) {
      return new FoodMenus(p);
    }

    @Override
    public FoodMenus[] newArray(int size) {
      return new FoodMenus[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  public static final Adapter<FoodMenus, Builder> ADAPTER = new FoodMenusAdapter();

  private static final class FoodMenusAdapter implements Adapter<FoodMenus, Builder> {
    @Override
    public FoodMenus read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public FoodMenus read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Presized from the declared count; each restaurant consumes its own nested struct,
              // including its meals.
              List<EpflRestaurant> restaurants = new ArrayList<EpflRestaurant>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; ++i) {
                restaurants.add(org.valrivik.plugin.food.thrift.EpflRestaurant.ADAPTER.read(protocol));
              }
              protocol.readListEnd();
              builder.menu(restaurants);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.BOOL) {
              builder.machineTranslated(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Closes the field whether it was decoded or skipped, before the next header is fetched.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, FoodMenus struct) throws IOException {
      protocol.writeStructBegin("FoodMenus");
      protocol.writeFieldBegin("menu", 1, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.menu.size());
      for (EpflRestaurant restaurant : struct.menu) {
        org.valrivik.plugin.food.thrift.EpflRestaurant.ADAPTER.write(protocol, restaurant);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("machineTranslated", 2, TType.BOOL);
      protocol.writeBool(struct.machineTranslated);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  /**
   * Both fields are required, so each is compared by reference first and then with equals.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof FoodMenus)) return false;
    FoodMenus o = (FoodMenus) other;
    return (this.menu == o.menu || this.menu.equals(o.menu))
      && (this.machineTranslated == o.machineTranslated || this.machineTranslated.equals(o.machineTranslated));
  }

  /**
   * Uses the same XOR-then-multiply mixing as EpflRestaurant, over the list and then the flag. The
   * list's hash in turn folds in each restaurant's hashCode, in order.
   */
  @Override
  public int hashCode() {
    int hashCode = 0x01000193;
    hashCode ^= this.menu.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= this.machineTranslated.hashCode();
    hashCode *= 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodMenus{"
        + "menu=" + menu
        + ", machineTranslated=" + machineTranslated
        + "}";
  }

  @Override 
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }


  /**
   * Setters reject null at once, build() checks that both fields were set, and values persist
   * across build() until reset().
   */
  public static final class Builder implements StructBuilder<FoodMenus> {
    private List<EpflRestaurant> menu;
    private Boolean machineTranslated;

    public Builder() {
    }

    public Builder(FoodMenus struct) {
      this.menu = struct.menu;
      this.machineTranslated = struct.machineTranslated;
    }

    public Builder menu(List<EpflRestaurant> menu) {
      if (menu == null) {
        throw new NullPointerException("Required field 'menu' cannot be null");
      }
      this.menu = menu;
      return this;
    }

    public Builder machineTranslated(Boolean machineTranslated) {
      if (machineTranslated == null) {
        throw new NullPointerException("Required field 'machineTranslated' cannot be null");
      }
      this.machineTranslated = machineTranslated;
      return this;
    }

    /**
     * Throws for the first missing field, checking the list before the flag.
     */
    @Override
    public FoodMenus build() {
      if (menu == null) {
        throw new IllegalStateException("Required field 'menu' is missing");
      }
      if (machineTranslated == null) {
        throw new IllegalStateException("Required field 'machineTranslated' is missing");
      }
      return new FoodMenus(this);
    }

    @Override
    public void reset() {
      this.menu = null;
      this.machineTranslated = null;
    }
  }
}
