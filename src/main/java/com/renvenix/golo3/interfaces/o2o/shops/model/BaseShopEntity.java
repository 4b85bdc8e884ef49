/*
 * Serializable data holder for one shop's identity, images, roles, address, star level, phone and
 * a selection flag, with a getter and setter per field and no checks on values set. Every getter
 * returns the stored value as is, except getChecked, which reports an unset flag as false.
 */
package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

public class BaseShopEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization keep treating saved or transmitted
     * instances as compatible after compatible field changes.
     */
    private static final long serialVersionUID = -6642560517704823197L;
    
    private Long id;
    
    private String shop_name;

    private String shop_id;

    private String shop_signature;

    private String shop_face_url;

    private String shop_thumb_url;

    private String attribute;

    private String shop_roles;

    private String face_ver;

    private String reg_zone;//经营范围

    private String shop_address;//商家地址

    private String shop_star_level;//商家星级

    /**
     * Boxed so it can be unset; null and false read the same through getChecked, but
     * setChecked(null) still stores null.
     */
    private Boolean checked;
    
    private String shop_phone;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_signature() {
        return shop_signature;
    }

    public void setShop_signature(String shop_signature) {
        this.shop_signature = shop_signature;
    }

    public String getShop_face_url() {
        return shop_face_url;
    }

    public void setShop_face_url(String shop_face_url) {
        this.shop_face_url = shop_face_url;
    }

    public String getShop_thumb_url() {
        return shop_thumb_url;
    }

    public void setShop_thumb_url(String shop_thumb_url) {
        this.shop_thumb_url = shop_thumb_url;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getShop_roles() {
        return shop_roles;
    }

    public void setShop_roles(String shop_roles) {
        this.shop_roles = shop_roles;
    }

    public String getFace_ver() {
        return face_ver;
    }

    public void setFace_ver(String face_ver) {
        this.face_ver = face_ver;
    }

    public String getReg_zone() {
        return reg_zone;
    }

    public void setReg_zone(String reg_zone) {
        this.reg_zone = reg_zone;
    }

	/**
	 * Boxed Long, so the id may be null until assigned, and callers that unbox it must check
	 * first.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_star_level() {
		return shop_star_level;
	}

	public void setShop_star_level(String shop_star_level) {
		this.shop_star_level = shop_star_level;
	}

	public Boolean getChecked() {
	    // Maps an unset flag to false so callers can unbox the result without their own null
	    // check.
	    if (null == checked) {
	        return false;
	    }
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

    public String getShop_phone() {
        return shop_phone;
    }

    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }
}
