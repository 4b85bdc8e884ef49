/*
 * Pairs an accepted reply with the list of reply comments for a report. It is the result type sent
 * with ReportReplyLogic's REPORT_DETAIL event.
 */
package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class ReportProblemDetailResult implements Serializable {
	/**
	 * Null until set. A report with replies but no accepted one can still fill commentInfos.
	 */
	private AcceptAdviceResult acceptAdviceResult;
	/**
	 * Its element type matches the lists sent with REPLY_LIST and ACCEPT_LIST, so the same list
	 * handling works for all three.
	 */
	private List<com.renvenix.golo3.interfaces.event.model.EventCommentInfo> commentInfos;

	public AcceptAdviceResult getAcceptAdviceResult() {
		return acceptAdviceResult;
	}

	public void setAcceptAdviceResult(AcceptAdviceResult acceptAdviceResult) {
		this.acceptAdviceResult = acceptAdviceResult;
	}

	public List<com.renvenix.golo3.interfaces.event.model.EventCommentInfo> getCommentInfos() {
		return commentInfos;
	}

	public void setCommentInfos(List<com.renvenix.golo3.interfaces.event.model.EventCommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}
}
