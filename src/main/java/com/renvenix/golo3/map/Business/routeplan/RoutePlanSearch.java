/*
 * Requests driving, walking or transit routes between two points from the Google Directions web
 * service. Each search builds a GET URL, tracks the request handle in handlers, and parses the
 * JSON reply into the result object the caller's mode chose. deliver then passes that result to
 * the matching listener method, failures included. destroy cancels pending requests and drops the
 * listener, so nothing is reported after it.
 */
package com.renvenix.golo3.map.Business.routeplan;

import android.content.Context;

import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.map.Business.routeplan.model.DrivingRouteResult;
import com.renvenix.golo3.map.Business.routeplan.model.PlanNode;
import com.renvenix.golo3.map.Business.routeplan.model.RouteJSONParser;
import com.renvenix.golo3.map.Business.routeplan.model.SearchResult;
import com.renvenix.golo3.map.Business.routeplan.model.TransitRouteResult;
import com.renvenix.golo3.map.Business.routeplan.model.WalkingRouteResult;
import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 路线规划：向 Google 路线服务请求驾车、步行、公交路线，结果交给监听器
 */
public class RoutePlanSearch {

	private static final String URL_API = "https://maps.googleapis.com/maps/api/directions/json?";
	private OnGetRoutePlanResultListener listener;
	/**
	 * Holds in-flight requests so destroy can cancel them. Each entry is removed again when its
	 * callback delivers.
	 */
	private final List<HttpHandler<String>> handlers = new ArrayList<HttpHandler<String>>();

	public interface OnGetRoutePlanResultListener {
		void onGetDrivingRouteResult(DrivingRouteResult result);

		void onGetTransitRouteResult(TransitRouteResult result);

		void onGetWalkingRouteResult(WalkingRouteResult result);
	}

	/** 起终点 */
	@SuppressWarnings("unchecked")
	public static class PlanOption<T extends PlanOption<T>> {
		PlanNode from, to;

		/**
		 * The self-typed generic lets chained calls keep the subclass type, so
		 * from(...).to(...).policy(...) compiles on the driving option.
		 */
		public T from(PlanNode from) { this.from = from; return (T) this; }

		public T to(PlanNode to) { this.to = to; return (T) this; }
	}

	public static class DrivingRoutePlanOption extends PlanOption<DrivingRoutePlanOption> {
		public enum DrivingPolicy { ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_AVOID_JAM }

		DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

		public DrivingRoutePlanOption policy(DrivingPolicy policy) { this.policy = policy; return this; }
	}

	public static class WalkingRoutePlanOption extends PlanOption<WalkingRoutePlanOption> {
	}

	public static class TransitRoutePlanOption extends PlanOption<TransitRoutePlanOption> {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(Context context, DrivingRoutePlanOption option) {
		// Only ECAR_AVOID_JAM changes the request, by adding departure_time=now. The other two
		// policies produce the same URL.
		String extra = option.policy == DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM ? "&departure_time=now" : "";
		search(context, option, "driving" + extra, new DrivingRouteResult());
	}

	public void walkingSearch(Context context, WalkingRoutePlanOption option) {
		search(context, option, "walking", new WalkingRouteResult());
	}

	public void transitSearch(Context context, TransitRoutePlanOption option) {
		search(context, option, "transit", new TransitRouteResult());
	}

	private void search(Context context, PlanOption<?> option, String mode, final SearchResult result) {
		// For example, from 22.5,113.9 to 22.6,114.0 with avoid-jam gives
		// origin=22.5,113.9&destination=22.6,114.0&sensor=false&mode=driving&departure_time=now.
		String url = URL_API + "origin=" + point(option.from) + "&destination=" + point(option.to) + "&sensor=false&mode=" + mode;
		// A one-element array lets the anonymous callback refer to the handle that send returns.
		// The callback reads self[0] only when it runs.
		final HttpHandler<String>[] self = new HttpHandler[1];
		self[0] = HttpMsgCenter.builder(context).getHttpUtils().send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					SearchResult parsed = new RouteJSONParser().parse(new JSONObject(responseInfo.result));
					result.setError(parsed.error);
					result.setRoutes(parsed.getRouteLines());
				} catch (Exception e) {
					// On a parse failure the error is set but the result is still delivered, so
					// the listener always receives a result object.
					result.setError(SearchResult.ERRORNO.ERROR);
				}
				deliver(self[0], result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				result.setError(SearchResult.ERRORNO.ERROR);
				deliver(self[0], result);
			}
		});
		handlers.add(self[0]);
	}

	private static String point(PlanNode node) {
		LatLng p = node.getLocation();
		return p.latitude + "," + p.longitude;
	}

	private void deliver(HttpHandler<String> handler, SearchResult result) {
		// Removed before the listener check, so a finished request leaves the list even after
		// destroy has cleared the listener.
		handlers.remove(handler);
		if (listener == null)
			return;
		// Dispatch goes by the result's runtime class. Any result that is neither driving nor
		// walking is treated as transit.
		if (result instanceof DrivingRouteResult)
			listener.onGetDrivingRouteResult((DrivingRouteResult) result);
		else if (result instanceof WalkingRouteResult)
			listener.onGetWalkingRouteResult((WalkingRouteResult) result);
		else
			listener.onGetTransitRouteResult((TransitRouteResult) result);
	}

	/**
	 * Cancels each tracked request, then clears the list and the listener, so any callback that
	 * still arrives delivers nothing.
	 */
	public void destroy() {
		for (HttpHandler<String> h : handlers)
			h.cancel();
		handlers.clear();
		listener = null;
	}
}
