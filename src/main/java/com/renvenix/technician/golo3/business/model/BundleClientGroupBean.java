/*
 * Serializable group record for bundled push. It holds an id, a name, a checked flag, online-user
 * and empty-slot counts kept as strings, and the client beans in the group.
 */
package com.renvenix.technician.golo3.business.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 打包推送分组对象
 */
public class BundleClientGroupBean implements Serializable{
    private static final long serialVersionUID = 2250727966153118832L;
    private String id;//分组ID
    private String group_name;//组名
    /**
     * Defaults to false, so a new group starts unchecked.
     */
    private boolean isCheck;//true选中，false取消
    private String user_count;//在线人员
    private String null_count;//空车位数
    private ArrayList<BundleClientBean> targetBeans;//分组下对象
    
    /**
     * Starting with an empty list means getTargetBeans returns a list until setTargetBeans is
     * given null.
     */
    public BundleClientGroupBean() {
        targetBeans = new ArrayList<BundleClientBean>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getNull_count() {
        return null_count;
    }

    public void setNull_count(String null_count) {
        this.null_count = null_count;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this group's members.
     */
    public ArrayList<BundleClientBean> getTargetBeans() {
        return targetBeans;
    }

    /**
     * Keeps the given list as is, with no copy, so later changes by the caller show here.
     */
    public void setTargetBeans(ArrayList<BundleClientBean> targetBeans) {
        this.targetBeans = targetBeans;
    }
    
}
