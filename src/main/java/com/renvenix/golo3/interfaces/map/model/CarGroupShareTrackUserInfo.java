package com.renvenix.golo3.interfaces.map.model;

/**
 * 车群共享轨迹中的一个成员（车）的位置
 */
public class CarGroupShareTrackUserInfo extends TrackModeUserInfo {
}
