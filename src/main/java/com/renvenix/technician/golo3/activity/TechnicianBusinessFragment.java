/*
 * Builds the technician home screen from two kinds of rows: fixed rows that open business screens,
 * and four sections that fill in later. onCreateView wires the fixed rows, registers this fragment
 * with a TechnicianIndexManager for weather, advert, recommended-case and red-packet events, then
 * starts the loads. onMessageReceive rebuilds the matching section each time an event arrives, and
 * onDestroyView unregisters and releases the manager. Every row in every section is a plain
 * TextView made by row.
 */
package com.renvenix.technician.golo3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarActivity;
import com.renvenix.technician.golo3.business.TechnicianIndexManager;
import com.renvenix.technician.golo3.client.ClientActivity;
import com.renvenix.technician.golo3.diagnosis.DiagnosisMain;
import com.renvenix.technician.golo3.material.TechnicianMaterialNewActivity;
import com.renvenix.technician.golo3.order.OrderMain;
import com.renvenix.technician.golo3.self.activity.TechnicianReportActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The technician's home tab: weather, adverts, recommended repair cases and car red packets from
 * TechnicianIndexManager, then the rows to the business screens.
 */
public class TechnicianBusinessFragment extends Fragment implements PropertyListener {

	/**
	 * Screens opened by the business rows, matched by position to the h23_business_menu string
	 * array: row i opens TARGETS[i], so reordering one means reordering the other, and the array
	 * may not have more entries than this one.
	 */
	private static final Class<?>[] TARGETS = { OrderMain.class, DiagnosisMain.class, ClientActivity.class,
			TechnicianProblemCarActivity.class, TechnicianReportActivity.class, TechnicianMaterialNewActivity.class };

	private TechnicianIndexManager indexManager;
	private TextView weather;
	private LinearLayout adverts, cases, redPackets;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.technician_home, container, false);
		weather = (TextView) view.findViewById(R.id.technician_home_weather);
		adverts = (LinearLayout) view.findViewById(R.id.technician_home_adverts);
		cases = (LinearLayout) view.findViewById(R.id.technician_home_cases);
		redPackets = (LinearLayout) view.findViewById(R.id.technician_home_red_packets);
		LinearLayout business = (LinearLayout) view.findViewById(R.id.technician_home_business);
		String[] names = getResources().getStringArray(R.array.h23_business_menu);
		for (int i = 0; i < names.length; i++) {
			// Copied into a final local so each click listener keeps its own screen rather than
			// the loop variable.
			final Class<?> target = TARGETS[i];
			row(business, names[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), target));
				}
			});
		}
		indexManager = new TechnicianIndexManager(getActivity());
		// Listening starts before the loads are started, so their results can reach
		// onMessageReceive.
		indexManager.addListener(this, TechnicianIndexManager.LOAD_WEATHER, TechnicianIndexManager.LOAD_ADVERT,
				TechnicianIndexManager.LOAD_CASE_RECOMMEND, TechnicianIndexManager.LOAD_DIAG_RED_PACKET);
		indexManager.loadData(getActivity());
		indexManager.loadAdvert(false, new HashMap<String, String>());
		return view;
	}

	@Override
	public void onDestroyView() {
		// The listener is removed first, so no late result touches views that are being torn down;
		// the manager is released after that.
		indexManager.removeListener(this);
		indexManager.destory();
		super.onDestroyView();
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Events are ignored once the fragment is detached, or when they carry no payload.
		if (getActivity() == null || args.length == 0 || args[0] == null)
			return;
		try {
			switch (eventID) {
			case TechnicianIndexManager.LOAD_WEATHER:
				JSONObject live = (JSONObject) args[0];
				// optString yields an empty string for a missing key, so an incomplete object
				// still fills all three slots.
				weather.setText(getString(R.string.technician_home_weather, live.optString("city"),
						live.optString("weather"), live.optString("temperature")));
				break;
			case TechnicianIndexManager.LOAD_ADVERT:
				// Each section is cleared before it is filled, so a repeated event replaces its
				// rows instead of appending to them.
				adverts.removeAllViews();
				JSONArray advertList = (JSONArray) args[0];
				for (int i = 0; i < advertList.length(); i++) {
					final JSONObject advert = advertList.getJSONObject(i);
					row(adverts, advert.optString("title"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advert.optString("url"))));
						}
					});
				}
				break;
			case TechnicianIndexManager.LOAD_CASE_RECOMMEND:
				cases.removeAllViews();
				// Unlike the other events, this payload arrives as JSON text and is parsed here;
				// unparseable text throws into the catch below, which leaves the section empty.
				JSONArray caseList = new JSONArray((String) args[0]);
				for (int i = 0; i < caseList.length(); i++) {
					final JSONObject item = caseList.getJSONObject(i);
					row(cases, item.optString("title"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent caseIntent = new Intent();
							caseIntent.putExtra("id", item.optString("id"));
							// The detail screen is addressed by package and class name from
							// ApplicationConfig, and it gets the case id in the "id" extra.
							caseIntent.setClassName(ApplicationConfig.packageName,
									ApplicationConfig.getTechnicianCaseDetails());
							startActivity(caseIntent);
						}
					});
				}
				break;
			case TechnicianIndexManager.LOAD_DIAG_RED_PACKET:
				redPackets.removeAllViews();
				JSONArray packets = (JSONArray) args[0];
				for (int i = 0; i < packets.length(); i++) {
					JSONObject packet = packets.getJSONObject(i);
					// Red-packet rows get no click handler and show only the title and amount.
					row(redPackets, getString(R.string.technician_home_red_packet, packet.optString("title"),
							packet.optString("amount")), null);
				}
				break;
			}
		} catch (JSONException e) {
			// A bad entry stops that section's loop; rows added before it stay.
			e.printStackTrace();
		}
	}

	private void row(LinearLayout parent, String text, View.OnClickListener click) {
		TextView row = new TextView(getActivity());
		row.setText(text);
		// setPadding takes pixels, not density-independent units.
		row.setPadding(16, 24, 16, 24);
		row.setOnClickListener(click);
		parent.addView(row);
	}
}
