/*
 * Sends requests about replies to a report and reports each outcome by calling fireEvent with one
 * of the event codes below. One shared instance exists: getInstance creates it once. Each request
 * starts from a fresh map holding post_id and goes through a ReportInterface that is created on
 * first use. onDestory drops that interface, and the next request builds a new one. Callbacks turn
 * a state code of 4 into "suc" and any other code into "fail".
 */
package com.renvenix.golo3.interfaces.car.report.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.HashMap;
import java.util.List;

/**
 * Replies to a report asking for help. Events: 10 a page of replies (list, "suc"|"fail"), 11 the
 * report with its replies (ReportProblemDetailResult, "suc"|"fail"), 12 a reply accepted
 * ("suc"|"fail"), 14 the accepted replies (list, "suc"|"fail"), 18 reward changed ("suc", amount)
 * or ("fail", the server's code).
 */
public class ReportReplyLogic extends PropertyObservable {

	/**
	 * Event codes passed as the first argument to fireEvent. Listeners must use these same values.
	 */
	public static final int REPLY_LIST = 10, REPORT_DETAIL = 11, ACCEPT = 12, ACCEPT_LIST = 14, REWARD = 18;
	/**
	 * A String because every request parameter goes into a String-to-String map.
	 */
	private static final String PAGE_SIZE = "10";

	/**
	 * Shared by all callers. The Context passed first is the one kept, and later contexts are
	 * ignored.
	 */
	private static ReportReplyLogic instance;
	private final Context context;
	private ReportInterface reportInterface;

	private ReportReplyLogic(Context context) {
		// Keeps the application context when there is one, so the long-lived instance does not
		// hold a shorter-lived context. The passed context is the fallback.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only creation is synchronized. Once the instance exists, every caller gets the same object.
	 */
	public static synchronized ReportReplyLogic getInstance(Context context) {
		if (instance == null)
			instance = new ReportReplyLogic(context);
		return instance;
	}

	/**
	 * Creates the interface on first use and after onDestory. This method is not synchronized.
	 */
	private ReportInterface api() {
		if (reportInterface == null)
			reportInterface = new ReportInterface(context);
		return reportInterface;
	}

	/**
	 * Builds a new map on each call, so requests never share or leak parameters.
	 */
	private static HashMap<String, String> post(String postId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("post_id", postId);
		return params;
	}

	/**
	 * One callback factory shared by all the data requests. It sends the response body first and
	 * the status second, and sends the result the same way on success or failure.
	 */
	private <T> HttpResponseEntityCallBack<T> dataEvent(final int event) {
		return new HttpResponseEntityCallBack<T>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, T result) {
				// Only state code 4 counts as success. Every other code gives "fail".
				fireEvent(event, result, stateCode == 4 ? "suc" : "fail");
			}
		};
	}

	/**
	 * index selects the page and size is fixed at 10, so index 2 with size "10" asks for the page
	 * after index 1.
	 */
	public void getReplyList(String postId, int index) {
		HashMap<String, String> params = post(postId);
		params.put("index", String.valueOf(index));
		params.put("size", PAGE_SIZE);
		api().getOwnReportComment(params, this.<List<EventCommentInfo>>dataEvent(REPLY_LIST));
	}

	public void getProblemReportDetail(String postId) {
		api().getProblemReprotDetail(post(postId), this.<ReportProblemDetailResult>dataEvent(REPORT_DETAIL));
	}

	/**
	 * Sends no post id and takes no parameters. It fires the same REPORT_DETAIL event as
	 * getProblemReportDetail, so listeners cannot tell the two apart.
	 */
	public void getProblemReportDetailExperience() {
		api().getProblemReprotDetailExperience(this.<ReportProblemDetailResult>dataEvent(REPORT_DETAIL));
	}

	public void getReplyAcceptList(String postId) {
		api().getPostAcceptList(post(postId), this.<List<EventCommentInfo>>dataEvent(ACCEPT_LIST));
	}

	/**
	 * Like the call above: no parameters, and the same ACCEPT_LIST event as getReplyAcceptList.
	 */
	public void getReplyAcceptListExperience() {
		api().getPostAcceptListExperience(this.<List<EventCommentInfo>>dataEvent(ACCEPT_LIST));
	}

	/**
	 * Sends post_id and comment_id. The event carries only the status and no response data.
	 */
	public void acceptAdvice(String postId, String commentId) {
		HashMap<String, String> params = post(postId);
		params.put("comment_id", commentId);
		api().reportAcceptAdvice(params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				fireEvent(ACCEPT, stateCode == 4 ? "suc" : "fail");
			}
		});
	}

	/** Sets the report's reward to amount ("0" withdraws it). */
	public void changeReward(String postId, final String amount, String type) {
		HashMap<String, String> params = post(postId);
		params.put("amount", amount);
		params.put("type", type);
		api().reportRewardSet(params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				// On success the event carries the amount this caller sent, not a value from the
				// server. On failure it carries the server's code as text, for example "fail" with
				// "1".
				if (stateCode == 4)
					fireEvent(REWARD, "suc", amount);
				else
					fireEvent(REWARD, "fail", String.valueOf(code));
			}
		});
	}

	/** Cancels the requests in flight; the next request opens a new connection. */
	public void onDestory() {
		// The null check makes repeated calls harmless. Clearing the field makes api() build a
		// fresh interface next time.
		if (reportInterface != null) {
			reportInterface.destroy();
			reportInterface = null;
		}
	}
}
