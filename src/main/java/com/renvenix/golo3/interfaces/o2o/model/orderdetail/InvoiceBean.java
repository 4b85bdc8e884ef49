/*
 * Holds one invoice's details as eleven independent String fields, each with a plain getter and
 * setter. Nothing here validates, trims or cross-checks values, so any field can be null or empty
 * in any combination. A reader must decide from type and the other fields which ones apply.
 */
package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class InvoiceBean implements Serializable {
	private String type;
	private String title;
	private String companyName;
	private String taxpayer_id;
	private String reg_addr;
	private String reg_phone;
	private String bank_no;
	private String bank_name;
	private String name;
	private String phone;
	private String addr;

	public String getType() {
		return type;
	}

	/**
	 * Stored as given. Nothing checks it against title, companyName or the tax and bank fields, so
	 * a type can be set with none of them filled.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTaxpayer_id() {
		return taxpayer_id;
	}

	public void setTaxpayer_id(String taxpayer_id) {
		this.taxpayer_id = taxpayer_id;
	}

	public String getReg_addr() {
		return reg_addr;
	}

	public void setReg_addr(String reg_addr) {
		this.reg_addr = reg_addr;
	}

	public String getReg_phone() {
		return reg_phone;
	}

	public void setReg_phone(String reg_phone) {
		this.reg_phone = reg_phone;
	}

	public String getBank_no() {
		return bank_no;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
