/*
 * A list adapter over InsuredUnits entries; each row is one text view built in code and reused
 * when the list recycles it.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;

import java.util.List;

/** Insurance companies to choose from: name, with the phone number when known. */
public class VehicleInsuredUnitsAdapter extends BaseAdapter {

	private final Context context;
	private final List<InsuredUnits> units;

	public VehicleInsuredUnitsAdapter(Context context, List<InsuredUnits> units) {
		this.context = context;
		this.units = units;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return units == null ? 0 : units.size();
	}

	@Override
	public InsuredUnits getItem(int position) {
		return units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView text = (TextView) view;
		if (text == null) {
			text = new TextView(context);
			text.setPadding(24, 20, 24, 20);
			text.setTextColor(0xff222222);
		}
		InsuredUnits unit = units.get(position);
		// A missing name shows as empty text; the phone follows two spaces only when it is
		// non-empty, e.g. name "A" and phone "123" give "A  123", while phone "" gives "A".
		String name = unit.getCompany_name() != null ? unit.getCompany_name() : "";
		text.setText(unit.getPhone() != null && unit.getPhone().length() > 0 ? name + "  " + unit.getPhone() : name);
		return text;
	}
}
