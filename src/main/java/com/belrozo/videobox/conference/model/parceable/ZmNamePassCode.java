/*
 * Holds a nullable screen name and three display flags (show the name, mark the password as
 * incorrect, show the password), and moves them across Android Parcels. writeToParcel, the Parcel
 * constructor and readFromParcel all use one fixed field order, and all three must keep it.
 */
package com.belrozo.videobox.conference.model.parceable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.StringUtils;

public class ZmNamePassCode implements Parcelable {

  @Nullable
  private String screenName;
  /**
   * New instances show both the screen name and the password, and start with the password not
   * marked incorrect.
   */
  private boolean showScreenName = true;
  private boolean incorrectPassword = false;
  private boolean showPassword = true;


  public ZmNamePassCode() {

  }

  /**
   * Reads the fields in the order writeToParcel writes them: the string first, then one byte per
   * flag, where any non-zero byte means true.
   */
  protected ZmNamePassCode(Parcel in) {
    screenName = in.readString();
    showScreenName = in.readByte() != 0;
    incorrectPassword = in.readByte() != 0;
    showPassword = in.readByte() != 0;
  }

  @NonNull
  public String getScreenName() {
    // Callers get a non-null string even when no name was set or a null name was read from a
    // parcel.
    return StringUtils.safeString(screenName);
  }

  public void setScreenName(@Nullable String screenName) {
    this.screenName = screenName;
  }

  public void setIncorrectPassword(boolean incorrectPassword) {
    this.incorrectPassword = incorrectPassword;
  }

  public void setShowScreenName(boolean showScreenName) {
    this.showScreenName = showScreenName;
  }

  public boolean isShowScreenName() {
    return showScreenName;
  }

  public boolean isShowPassword() {
    return showPassword;
  }

  public boolean isIncorrectPassword() {
    return incorrectPassword;
  }

  public void setShowPassword(boolean showPassword) {
    this.showPassword = showPassword;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Changing this order, or adding a field here without adding it to both readers, shifts every
    // later read.
    dest.writeString(screenName);
    dest.writeByte((byte) (showScreenName ? 1 : 0));
    dest.writeByte((byte) (incorrectPassword ? 1 : 0));
    dest.writeByte((byte) (showPassword ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ZmNamePassCode> CREATOR = new Creator<ZmNamePassCode>() {
    @Override
    public ZmNamePassCode createFromParcel(Parcel in) {
      return new ZmNamePassCode(in);
    }

    @Override
    public ZmNamePassCode[] newArray(int size) {
      return new ZmNamePassCode[size];
    }
  };

  /**
   * Refills an existing instance with the same read sequence as the Parcel constructor, so the two
   * must change together.
   */
  public void readFromParcel(Parcel in) {
    screenName = in.readString();
    showScreenName = in.readByte() != 0;
    incorrectPassword = in.readByte() != 0;
    showPassword = in.readByte() != 0;
  }

  @NonNull
  @Override
  public String toString() {
    return "ZmNamePassCode{" +
        "mScreenName='" + screenName + '\'' +
        ", mShowScreenName=" + showScreenName +
        ", bIncorrectPassword=" + incorrectPassword +
        ", mbShowPassword=" + showPassword +
        '}';
  }
}
