/*
 * Groups the FaultBean entries of one vehicle system under the system name. It parcels them as the
 * name followed by a typed list, which createFromParcel reads back into a new ArrayList.
 */
package com.renvenix.golo3.helper.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fault codes of one vehicle system.
 */
public class FaultSysBean implements Parcelable {

	private final String sys;
	private final List<FaultBean> fault_list;

	public FaultSysBean(String sys, List<FaultBean> fault_list) {
		this.sys = sys;
		this.fault_list = fault_list;
	}

	public String getSys() {
		return sys;
	}

	public List<FaultBean> getFault_list() {
		return fault_list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sys);
		// writeTypedList writes the count and then each FaultBean through its own writeToParcel,
		// so the reading side must use FaultBean.CREATOR.
		dest.writeTypedList(fault_list);
	}

	public static final Creator<FaultSysBean> CREATOR = new Creator<FaultSysBean>() {
		public FaultSysBean createFromParcel(Parcel in) {
			String sys = in.readString();
			// A fresh list is passed in because readTypedList fills the list it is given.
			List<FaultBean> faults = new ArrayList<FaultBean>();
			in.readTypedList(faults, FaultBean.CREATOR);
			return new FaultSysBean(sys, faults);
		}

		public FaultSysBean[] newArray(int size) {
			return new FaultSysBean[size];
		}
	};
}
