package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.map.manager.RouteOption;

/** Route drawing options of a shared track, plus the icons of all-members and marker views. */
public class ShareTrackOption extends RouteOption {

	private int carAllOffLineIcon, carAllOnLineIcon, personAllOffLineIcon, personAllOnLineIcon, markBackgroundIcon;

	public void setCarAllOffLineIcon(int icon) { carAllOffLineIcon = icon; }

	public void setCarAllOnLineIcon(int icon) { carAllOnLineIcon = icon; }

	public void setPersonAllOffLineIcon(int icon) { personAllOffLineIcon = icon; }

	public void setPersonAllOnLineIcon(int icon) { personAllOnLineIcon = icon; }

	public void setMarkBackgroundIcon(int icon) { markBackgroundIcon = icon; }
}
