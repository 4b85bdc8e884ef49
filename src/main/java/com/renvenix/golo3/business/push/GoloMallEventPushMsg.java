package com.renvenix.golo3.business.push;

/** Unread applications and replies to GoloMall events (kept apart from the car-group ones: stored by class). */
public class GoloMallEventPushMsg extends CarGroupEventPushMsg {
}
