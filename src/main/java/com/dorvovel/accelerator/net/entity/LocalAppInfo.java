/*
 * Holds an installed app's name and package as a Parcelable, so it can travel in Intents and
 * Bundles.
 */
package com.dorvovel.accelerator.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本机已安装的应用：名称与包名
 */
public class LocalAppInfo implements Parcelable {
    public String appName;
    public String packageName;

    public LocalAppInfo(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, name then package, must match the reads in createFromParcel.
        dest.writeString(appName);
        dest.writeString(packageName);
    }

    public static final Creator<LocalAppInfo> CREATOR = new Creator<LocalAppInfo>() {
        @Override
        public LocalAppInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first read is the name and the second
            // is the package.
            return new LocalAppInfo(in.readString(), in.readString());
        }

        @Override
        public LocalAppInfo[] newArray(int size) {
            return new LocalAppInfo[size];
        }
    };
}
