/*
 * Holds one fault code's id, code, description, status and clean status, fixed at construction,
 * and parcels it for Bundles and other processes. FaultSysBean writes lists of it with
 * writeTypedList and reads them back through CREATOR.
 */
package com.renvenix.golo3.helper.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fault code of a diagnosis report.
 */
public class FaultBean implements Parcelable {

	private final String id;
	private final String code;
	private final String fault_description;
	private final String fault_status;
	private final String clean_fault_status;

	public FaultBean(String id, String code, String fault_description, String fault_status, String clean_fault_status) {
		this.id = id;
		this.code = code;
		this.fault_description = fault_description;
		this.fault_status = fault_status;
		this.clean_fault_status = clean_fault_status;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getFault_description() {
		return fault_description;
	}

	public String getFault_status() {
		return fault_status;
	}

	public String getClean_fault_status() {
		return clean_fault_status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order matches the order of the constructor's parameters, which
		// createFromParcel relies on, so a new field must be added at the same place in both.
		dest.writeString(id);
		dest.writeString(code);
		dest.writeString(fault_description);
		dest.writeString(fault_status);
		dest.writeString(clean_fault_status);
	}

	public static final Creator<FaultBean> CREATOR = new Creator<FaultBean>() {
		public FaultBean createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, so each readString fills the constructor slot
			// that matches its write.
			return new FaultBean(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		public FaultBean[] newArray(int size) {
			return new FaultBean[size];
		}
	};
}
