package com.renvenix.golo3.tools;

/**
 * Receives the events a PropertyObservable fires.
 */
public interface PropertyListener {
	void onMessageReceive(Object sender, int eventID, Object... args);
}
