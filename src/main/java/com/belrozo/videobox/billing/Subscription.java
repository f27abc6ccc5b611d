/*
 * Holds one subscription plan's SKU id, title, price text, billing cycle and account id, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the five fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. CREATOR hands each
 * incoming parcel to that constructor. Every field also has a plain getter and setter.
 */
package com.belrozo.videobox.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class Subscription implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. Each parcel goes
     * through the Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    private String skuId;
    private String title;
    private String price;
    private int billingCycle;
    private String obfuscatedAccountId;

    public Subscription(String skuId, String title,
                        String price, int billingCycle, String obfuscatedAccountId) {
        setSkuId(skuId);
        setTitle(title);
        setPrice(price);
        setBillingCycle(billingCycle);
        setObfuscatedAccountId(obfuscatedAccountId);
    }

    /**
     * The reads must match writeToParcel exactly: string, string, string, int, string. If either
     * side changes order, the round trip breaks, because values land in the wrong fields or the
     * int is read from string data.
     */
    public Subscription(Parcel in) {
        setSkuId(in.readString());
        setTitle(in.readString());
        setPrice(in.readString());
        setBillingCycle(in.readInt());
        setObfuscatedAccountId(in.readString());
    }

    /**
     * Returns the same static CREATOR instance.
     */
    public static Creator<Subscription> getCreator() {
        return CREATOR;
    }

    public void setBillingCycle(int billingCycle) {
        this.billingCycle = billingCycle;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public int getBillingCycle() {
        return billingCycle;
    }

    public void setSkuId(String SkuId) {
        this.skuId = SkuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }


    /**
     * Returns 0 because the parcel holds only strings and an int, with no file descriptors or
     * other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getSkuId());
        dest.writeString(getTitle());
        dest.writeString(getPrice());
        dest.writeInt(getBillingCycle());
        dest.writeString(getObfuscatedAccountId());
    }
}
