package com.renvenix.golo3.map.activity;

/**
 * 车群共享轨迹页：即 CarGroupActivityTrackActivity（读取 group_id，当前车群号在 carGroupId）
 */
public class CarGroupShareTrackActivity extends CarGroupActivityTrackActivity {
}
