package com.renvenix.golo3.business.im.friends.logic;

import com.renvenix.golo3.tools.PropertyObservable;

/** Event bus of friend and group changes (roster, requests, group list), held by Singlton. */
public class FriendsEventManager extends PropertyObservable {
}
