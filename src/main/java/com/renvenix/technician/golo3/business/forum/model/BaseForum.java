package com.renvenix.technician.golo3.business.forum.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 基本论坛
 */
public class BaseForum implements Serializable, Comparable<BaseForum> {

    private static final long serialVersionUID = 1L;
    public static final String GROUP = "group";
    public static final String FORUM = "forum";
    public String fid = "";
    public String fup = "";
    public String type = ""; // 论坛的类型应该为group或forum
    public String name = "";
    public String status = "";

    @Override
    public int compareTo(BaseForum another) {
        // An empty own fid sorts first (two empty fids are equal), and a null or empty other fid
        // sorts after. Otherwise fids
        // sort in descending numeric order: "3" against "7" gives 4, so 7 comes first. A
        // non-numeric fid throws NumberFormatException.
        return TextUtils.isEmpty(fid) ? (another != null && TextUtils.isEmpty(another.fid) ? 0 : -1) : another == null
                || TextUtils.isEmpty(another.fid) ? 1 : Integer
                .parseInt(another.fid) - Integer.parseInt(fid);
    }
}
