package com.renvenix.technician.golo3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarActivity;
import com.renvenix.technician.golo3.client.ClientActivity;
import com.renvenix.technician.golo3.diagnosis.DiagnosisMain;
import com.renvenix.technician.golo3.leaflets.FastHelpActivity;
import com.renvenix.technician.golo3.material.TechnicianMaterialNewActivity;
import com.renvenix.technician.golo3.order.OrderMain;
import com.renvenix.technician.golo3.self.activity.TechnicianReportActivity;

/** The technician's business tab: a menu of orders, diagnosis, fast help, clients, problem cars, reports and material. */
public class TechnicianBusinessFragment extends Fragment {

	private static final Class<?>[] TARGETS = { OrderMain.class, DiagnosisMain.class, FastHelpActivity.class,
			ClientActivity.class, TechnicianProblemCarActivity.class, TechnicianReportActivity.class,
			TechnicianMaterialNewActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.h23_business_menu)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), TARGETS[position]));
			}
		});
		return list;
	}
}
