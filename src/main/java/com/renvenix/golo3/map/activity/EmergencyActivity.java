package com.renvenix.golo3.map.activity;

import com.renvenix.golo3.customize.emergency.CustomizeEmergencyActivity;

/**
 * 紧急救援列表页：即 CustomizeEmergencyActivity（救援地图右上角的列表）
 */
public class EmergencyActivity extends CustomizeEmergencyActivity {
}
