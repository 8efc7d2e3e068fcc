/*
 * An order as the order screen receives it, passed between components as a Parcelable. A Parcel
 * holds no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order and with the same types. CREATOR is how the object is rebuilt from an
 * intent extra.
 */
package com.brasara.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class Order implements Parcelable {
    public int Status;
    public String TariffName;
    public String SectorName;
    public String Phone;
    public String AddressFrom;
    public String AddressTo;
    public String DateCreate;
    public String DateCreateTime;
    public String DateSupply;
    public String DateSupplyTime;
    public String Description;
    /** The route length in metres. */
    public int DistanceKiloMeters;
    public boolean IsPreOrder;
    public double Cost;
    public String[] Options;
    public Discount Discounts;

    public static class Discount {
        public String hint;
    }

    public Order() {
    }

    protected Order(Parcel in) {
        Status = in.readInt();
        TariffName = in.readString();
        SectorName = in.readString();
        Phone = in.readString();
        AddressFrom = in.readString();
        AddressTo = in.readString();
        DateCreate = in.readString();
        DateCreateTime = in.readString();
        DateSupply = in.readString();
        DateSupplyTime = in.readString();
        Description = in.readString();
        DistanceKiloMeters = in.readInt();
        // The boolean travels as an int: writeToParcel writes 1 or 0, and any nonzero value reads
        // back as true.
        IsPreOrder = in.readInt() != 0;
        Cost = in.readDouble();
        Options = in.createStringArray();
        // A flag int comes before the Discount. A flag of 0 leaves Discounts null, and the hint is
        // read only when the flag is nonzero, which matches the writer.
        if (in.readInt() != 0) {
            Discounts = new Discount();
            Discounts.hint = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Status);
        dest.writeString(TariffName);
        dest.writeString(SectorName);
        dest.writeString(Phone);
        dest.writeString(AddressFrom);
        dest.writeString(AddressTo);
        dest.writeString(DateCreate);
        dest.writeString(DateCreateTime);
        dest.writeString(DateSupply);
        dest.writeString(DateSupplyTime);
        dest.writeString(Description);
        dest.writeInt(DistanceKiloMeters);
        dest.writeInt(IsPreOrder ? 1 : 0);
        dest.writeDouble(Cost);
        dest.writeStringArray(Options);
        // The flag must be written even when Discounts is null, or the reader would take the next
        // value for the flag.
        dest.writeInt(Discounts == null ? 0 : 1);
        if (Discounts != null) {
            dest.writeString(Discounts.hint);
        }
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds the rebuilding code through this static field named CREATOR; each
     * createFromParcel reads one Order in the order writeToParcel wrote it.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
