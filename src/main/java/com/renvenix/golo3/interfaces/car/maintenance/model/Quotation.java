/*
 * Serializable quotation record holding ids, company face, name, currency, mark, signature and
 * four fee strings. Each fee setter appends the static unit suffix only when the value does not
 * already end with it, so setting a value twice adds the suffix once.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

public class Quotation implements Serializable {
    
    /**
     * A fixed version keeps serialized forms compatible across builds.
     */
    private static final long serialVersionUID = 1L;
    private String quotes_id;
    private String tech_id;
    private String pub_id;
    
    private String company_face;
    private String name;
    
    private String total_fee;
    
    private String parts_fee;
    
    private String other_fee;
    private String time_fee;
    private String id;
    private String currency;
    
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime_fee() {
        return time_fee;
    }

    /**
     * A null argument throws NullPointerException at endsWith, and the same holds for the other
     * fee setters.
     */
    public void setTime_fee(String time_fee) {
        if(!time_fee.endsWith(unit)){
            this.time_fee = time_fee+unit;
        }else{
            this.time_fee = time_fee;
        }
    }

    public String getOther_fee() {
        return other_fee;
    }

    public void setOther_fee(String other_fee) {
        if(!other_fee.endsWith(unit)){
            this.other_fee = other_fee+unit;
        }else{
            this.other_fee = other_fee;
        }
    }

    public String getParts_fee() {
        return parts_fee;
    }

    public void setParts_fee(String parts_fee) {
        if(!parts_fee.endsWith(unit)){
            this.parts_fee = parts_fee+unit;
        }else{
            this.parts_fee = parts_fee;
        }
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        if(!total_fee.endsWith(unit)){
            this.total_fee = total_fee + unit;
        }else{
            this.total_fee = total_fee;
        }
    }
    
    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    private String mark;
    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
    public String getCompany_face() {
        return company_face;
    }

    public void setCompany_face(String company_face) {
        this.company_face = company_face;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPub_id() {
        return pub_id;
    }

    public void setPub_id(String pub_id) {
        this.pub_id = pub_id;
    }

    public String getTech_id() {
        return tech_id;
    }

    public void setTech_id(String tech_id) {
        this.tech_id = tech_id;
    }

    public String getQuotes_id() {
        return quotes_id;
    }

    public void setQuotes_id(String quotes_id) {
        this.quotes_id = quotes_id;
    }

    /**
     * Returns the stored value, or the empty string when it is null.
     */
    public String getCurrency() {
        return currency != null && !"".equals(currency)
                        ? currency
                        : "";
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
    
    /**
     * Static initialization runs before any instance exists, so the setters always see this value.
     */
    private static String unit = "";
    
}
