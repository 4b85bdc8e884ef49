package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.map.manager.RouteOption;

/** How a shared track is drawn: the route's icons plus the icons of all members' cars and people, and the label background. */
public class ShareTrackOption extends RouteOption {
	private int carAllOnLineIcon, carAllOffLineIcon, personAllOnLineIcon, personAllOffLineIcon, markBackgroundIcon;

	public void setCarAllOnLineIcon(int icon) {
		carAllOnLineIcon = icon;
	}

	public void setCarAllOffLineIcon(int icon) {
		carAllOffLineIcon = icon;
	}

	public void setPersonAllOnLineIcon(int icon) {
		personAllOnLineIcon = icon;
	}

	public void setPersonAllOffLineIcon(int icon) {
		personAllOffLineIcon = icon;
	}

	public void setMarkBackgroundIcon(int icon) {
		markBackgroundIcon = icon;
	}
}
