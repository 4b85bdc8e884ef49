/*
 * Sends evaluation requests through an AppraiseInterfaces object that is created on first use, and
 * stores the answers in businessEvaluateInfo. getCustomerEvaluate replaces the whole object on
 * success. getAppraiseList replaces it for a first page and otherwise merges the new rows into the
 * one already held. closeRequest discards the interface object, so the next request builds a fresh
 * one.
 */
package com.renvenix.golo3.business.appraise;

import android.content.Context;

import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer evaluations of a shop or goods, held in businessEvaluateInfo. Event 34: the summary
 * with its first page loaded; event 39: a further page appended. Each carries "suc", "nothing"
 * (no rows) or "fal" (request failed).
 */
public class AppraiseLogic extends PropertyObservable {

	/**
	 * These ids are the ones listeners pass to setListener and that fireEvent uses.
	 */
	public static final int CUSTOMER_EVALUATE = 34, APPRAISE_LIST = 39;

	public NewBusinessEvaluateInfo businessEvaluateInfo;
	private final Context context;
	private AppraiseInterfaces interfaces;

	public AppraiseLogic(Context context) {
		this.context = context;
	}

	/**
	 * A new object is built on first use and again after closeRequest has set the field to null.
	 */
	private AppraiseInterfaces api() {
		if (interfaces == null)
			interfaces = new AppraiseInterfaces(context);
		return interfaces;
	}

	public void setListener(int eventId, PropertyListener listener) {
		addListener(listener, eventId);
	}

	private static String status(int stateCode, List<?> rows) {
		// Only stateCode 4 counts as success. For example, state 4 with an empty content list
		// gives "nothing", while state 5 gives "fal" even when rows came back.
		return stateCode != 4 ? "fal" : rows == null || rows.isEmpty() ? "nothing" : "suc";
	}

	public void getCustomerEvaluate(String userId, String type, boolean isShop, boolean mine, String month, String size) {
		api().getCustomerEvaluate(userId, type, isShop, mine, month, size, new HttpResponseEntityCallBack<NewBusinessEvaluateInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, NewBusinessEvaluateInfo result) {
				// The summary reports only "suc" or "fal". A successful result replaces
				// businessEvaluateInfo even when its content is empty.
				if (stateCode == 4 && result != null) {
					businessEvaluateInfo = result;
					fireEvent(CUSTOMER_EVALUATE, "suc");
				} else {
					fireEvent(CUSTOMER_EVALUATE, "fal");
				}
			}
		});
	}

	/** Loads a page of evaluations; page "1" (or none) starts the list over, later pages are appended. */
	public void getAppraiseList(String userId, String type, boolean isShop, boolean mine, String month, final String offset,
			String size, boolean isPublic) {
		api().getAppraiseList(userId, type, isShop, mine, month, offset, size, isPublic, new HttpResponseEntityCallBack<NewBusinessEvaluateInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, NewBusinessEvaluateInfo result) {
				List<NewEvaluateContentInfo> rows = result == null ? null : result.getContent();
				String status = status(stateCode, rows);
				if ("suc".equals(status)) {
					// Offsets are compared as text, so "0" and "1" count as first but "01" does
					// not.
					boolean first = offset == null || "0".equals(offset) || "1".equals(offset);
					// When no earlier page is held, a later page is kept as the whole object.
					if (first || businessEvaluateInfo == null) {
						businessEvaluateInfo = result;
					} else {
						// Only the content rows are merged, and the other fields of the later
						// result are dropped. For example, 10 held rows plus a page of 10 give a
						// new list of 20.
						List<NewEvaluateContentInfo> all = new ArrayList<NewEvaluateContentInfo>();
						if (businessEvaluateInfo.getContent() != null)
							all.addAll(businessEvaluateInfo.getContent());
						all.addAll(rows);
						businessEvaluateInfo.setContent(all);
					}
				}
				// The event is fired for every outcome. For "nothing" and "fal" the held info
				// stays unchanged.
				fireEvent(APPRAISE_LIST, status);
			}
		});
	}

	/** Cancels the requests in flight. */
	public void closeRequest() {
		if (interfaces != null) {
			interfaces.destroy();
			interfaces = null;
		}
	}
}
