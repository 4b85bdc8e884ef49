/*
 * Holds eight read-only strings, with getters only.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedTransferEntity implements Serializable {
	private String amount;
	private String trade_title;
	private String created;
	private String comment;
	/**
	 * The image field is img, not img_url as in sibling entities, and the record carries both
	 * transferName and ni_Name, plus trade_no where siblings have order_id.
	 */
	private String img;
	private String transferName;
	private String trade_no;
	private String ni_Name;

	public String getAmount() {
		return amount;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public String getCreated() {
		return created;
	}

	public String getComment() {
		return comment;
	}

	public String getImg() {
		return img;
	}

	public String getTransferName() {
		return transferName;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public String getNi_Name() {
		return ni_Name;
	}
}
