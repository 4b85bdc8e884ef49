/*
 * Carries one data stream item's id, name and value between components as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order, id then name then value, or the values
 * land in the wrong fields.
 */
package com.renvenix.golo3.helper.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One data stream item of a diagnosis report.
 */
public class DataStreamModel implements Parcelable {

	public String id;
	public String name;
	public String value;

	public DataStreamModel(String id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(value);
	}

	public static final Creator<DataStreamModel> CREATOR = new Creator<DataStreamModel>() {
		public DataStreamModel createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads follow the write order; a
			// null string written comes back as null.
			return new DataStreamModel(in.readString(), in.readString(), in.readString());
		}

		public DataStreamModel[] newArray(int size) {
			return new DataStreamModel[size];
		}
	};
}
