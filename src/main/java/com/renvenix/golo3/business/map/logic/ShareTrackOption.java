package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.map.manager.RouteOption;

/** Route drawing options of a shared track, plus the icons of all-members and marker views. */
public class ShareTrackOption extends RouteOption {

	private int carAllOffLineIcon, carAllOnLineIcon, personAllOffLineIcon, personAllOnLineIcon, markBackgroundIcon;

	public int getCarAllOffLineIcon() { return carAllOffLineIcon; }

	public void setCarAllOffLineIcon(int icon) { carAllOffLineIcon = icon; }

	public int getCarAllOnLineIcon() { return carAllOnLineIcon; }

	public void setCarAllOnLineIcon(int icon) { carAllOnLineIcon = icon; }

	public int getPersonAllOffLineIcon() { return personAllOffLineIcon; }

	public void setPersonAllOffLineIcon(int icon) { personAllOffLineIcon = icon; }

	public int getPersonAllOnLineIcon() { return personAllOnLineIcon; }

	public void setPersonAllOnLineIcon(int icon) { personAllOnLineIcon = icon; }

	public int getMarkBackgroundIcon() { return markBackgroundIcon; }

	public void setMarkBackgroundIcon(int icon) { markBackgroundIcon = icon; }
}
