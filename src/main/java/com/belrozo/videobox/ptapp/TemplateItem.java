/*
 * Parcelable, so template lists can travel in bundles. The parcel keeps id, name, type and the
 * picked flag in a fixed order that the parcel constructor reads back. The picked flag is the one
 * field that changes after construction.
 */
package com.belrozo.videobox.ptapp;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One meeting template of the schedule screens: its id, name and type (type 0 has no description
 * to show), and whether it is the picked one in the list.
 */
public class TemplateItem implements Parcelable {
    /**
     * Parcel and Bundle use this to rebuild items; newArray only allocates.
     */
    public static final Parcelable.Creator<TemplateItem> CREATOR = new Parcelable.Creator<TemplateItem>() {
        @Override
        public TemplateItem createFromParcel(Parcel parcel) {
            return new TemplateItem(parcel);
        }

        @Override
        public TemplateItem[] newArray(int i) {
            return new TemplateItem[i];
        }
    };
    @NonNull
    private final String templateId;
    @Nullable
    private final String templateName;
    private final int templateType;
    /**
     * The public constructor does not set it, so new items start unpicked, but it does travel
     * through the parcel.
     */
    private boolean select;

    public TemplateItem(@NonNull String templateId, @Nullable String templateName, int templateType) {
        this.templateId = templateId;
        this.templateName = templateName;
        this.templateType = templateType;
    }

    protected TemplateItem(Parcel parcel) {
        String id = parcel.readString();
        // A null id is read as an empty string so templateId stays non-null.
        this.templateId = id == null ? "" : id;
        this.templateName = parcel.readString();
        this.templateType = parcel.readInt();
        // Any non-zero int reads as picked; writeToParcel writes 1 or 0.
        this.select = parcel.readInt() != 0;
    }

    @NonNull
    public String getTemplateId() {
        return templateId;
    }

    @Nullable
    public String getTemplateName() {
        return templateName;
    }

    public int getTemplateType() {
        return templateType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the reads in the parcel constructor: id, name, type, flag.
        parcel.writeString(templateId);
        parcel.writeString(templateName);
        parcel.writeInt(templateType);
        parcel.writeInt(select ? 1 : 0);
    }
}
