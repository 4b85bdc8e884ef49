/*
 * Forum board model that adds counters, rank, image and description to BaseForum, and orders
 * boards by their parent id fup instead of fid.
 */
package com.renvenix.technician.golo3.business.forum.model;

import android.text.TextUtils;

/**
 * 
 * @explain 论坛板块模型<br/>
 * 
 */
public class SubForum extends BaseForum {

    public String threads = "0";
    public String posts = "0";
    public String todayposts = "0"; // 今日主题数
    public String yesterdayposts = "0"; // 昨日主题数
    public String rank = "-1";
    public String oldrank = "01";
    public String lastpost = "";
    public String image = "";
    public String description = "";
    public String show;

    @Override
    public int compareTo(BaseForum another) {
        // An empty fup sorts first and an empty or null other fup sorts after. Otherwise boards
        // sort in descending numeric order, so "2" against "5" gives 3 and 5 comes first.
        return TextUtils.isEmpty(fup) ? (another != null && TextUtils.isEmpty(another.fup) ? 0 : -1) : another == null
                || TextUtils.isEmpty(another.fup) ? 1 : Integer
                .parseInt(another.fup) - Integer.parseInt(fup);
    }

    /**
     * 获取板块图标
     * @return 本地图片ID
     */
    public int getIcon() {
        // "12" yields 12, and an empty image yields 0. Non-numeric text throws
        // NumberFormatException.
        return TextUtils.isEmpty(image) ? 0 : Integer.parseInt(image);
    }

}
