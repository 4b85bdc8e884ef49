package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class AccountData implements Serializable {
	private String sum;
	private List<RedParent> dataList;

	public String getSum() {
		return sum;
	}

	public List<RedParent> getDataList() {
		return dataList;
	}
}
