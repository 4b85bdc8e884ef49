package com.renvenix.golo3.business.favorite;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the user's car reports. Each answer replaces the held page (empty when the request
 * failed) and fires event 1 with the request's state code.
 */
public class ReportLogic extends PropertyObservable {

	private static ReportLogic instance;
	private final MyFavoriteReportInterface reportInterface;
	private List<ReportItem> reportItems = new ArrayList<ReportItem>();
	/** The listener added since the latest init: the screen showing these reports. */
	private PropertyListener screen;

	private ReportLogic(Context context) {
		reportInterface = new MyFavoriteReportInterface(
				context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public static synchronized ReportLogic getInstance(Context context) {
		if (instance == null)
			instance = new ReportLogic(context);
		return instance;
	}

	/** Starts over: drops the held page and the listeners of an earlier screen. */
	public void init(int page) {
		reportItems = new ArrayList<ReportItem>();
		removeAllListeners();
		screen = null;
	}

	@Override
	public synchronized void addListener(PropertyListener listener, int... eventIds) {
		super.addListener(listener, eventIds);
		screen = listener;
	}

	public List<ReportItem> getReportItems() {
		return reportItems;
	}

	private final HttpResponseEntityCallBack<List<ReportItem>> answer = new HttpResponseEntityCallBack<List<ReportItem>>() {
		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg, List<ReportItem> result) {
			reportItems = stateCode == 4 && result != null ? result : new ArrayList<ReportItem>();
			fireEvent(1, stateCode);
		}
	};

	public void getReport2(String reportId, String carId, String serialNo, String type, String page, String size,
			boolean enabled, String nType) {
		reportInterface.getReportList(reportId, carId, serialNo, type, page, size, enabled, nType, answer);
	}

	/** The demo account's reports (experience mode); the page is not used there. */
	public void getExperienceReprt2(String page) {
		reportInterface.getExperienceReportList(answer);
	}

	/**
	 * Drops the listeners when the screen showing the reports closes. An earlier screen closing later leaves them:
	 * its own were dropped by the newer screen's init (My reports, closed by the self-inspection it opened).
	 */
	public void clearListeners() {
		if (closing(screen))
			removeAllListeners();
	}

	/** An activity finishing or destroyed, a fragment removed or on such an activity; any other listener too. */
	private static boolean closing(Object screen) {
		if (screen instanceof Fragment)
			return ((Fragment) screen).isRemoving() || closing(((Fragment) screen).getActivity());
		return !(screen instanceof Activity) || ((Activity) screen).isFinishing() || ((Activity) screen).isDestroyed();
	}
}
