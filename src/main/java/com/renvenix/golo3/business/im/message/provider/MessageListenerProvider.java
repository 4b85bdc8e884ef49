/*
 * Keeps three process-wide listener lists behind one class lock. Screens add and remove
 * themselves, while notifiers take a snapshot copy and call each entry outside the lock.
 */
package com.renvenix.golo3.business.im.message.provider;

import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;

import java.util.ArrayList;

import message.event.CarModeChangeListener;
import message.event.lineTrackListener;

/** Registry of the screens listening to chat messages, car mode and shared tracks. */
public class MessageListenerProvider {
	/**
	 * Static, so registrations outlive any one screen; a screen that does not remove itself stays
	 * in the list.
	 */
	private static final ArrayList<MessageDealHandlerCustom> handlers = new ArrayList<MessageDealHandlerCustom>();
	private static final ArrayList<CarModeChangeListener> carModeListeners = new ArrayList<CarModeChangeListener>();
	private static final ArrayList<lineTrackListener> lineTrackListeners = new ArrayList<lineTrackListener>();

	/** A copy, so listeners may unregister while being told. */
	public static synchronized ArrayList<MessageDealHandlerCustom> getMessageHandlers() {
		return new ArrayList<MessageDealHandlerCustom>(handlers);
	}

	public static synchronized void addMessageHandlers(MessageDealHandlerCustom h) {
		// Skips null and anything already registered, as judged by equals, so adding twice needs
		// only one removal.
		if (h != null && !handlers.contains(h))
			handlers.add(h);
	}

	public static synchronized void removeMessageHandlers(MessageDealHandlerCustom h) {
		// Removing a handler that is absent, or null, leaves the list unchanged.
		handlers.remove(h);
	}

	public static synchronized ArrayList<CarModeChangeListener> getCarModeListener() {
		return new ArrayList<CarModeChangeListener>(carModeListeners);
	}

	public static synchronized void addCarModeListener(CarModeChangeListener l) {
		if (l != null && !carModeListeners.contains(l))
			carModeListeners.add(l);
	}

	public static synchronized void removeCarModeListener(CarModeChangeListener l) {
		carModeListeners.remove(l);
	}

	/**
	 * Like the other getters it returns a fresh list, so callers may change it without touching
	 * the registry.
	 */
	public static synchronized ArrayList<lineTrackListener> getLineTrackListener() {
		return new ArrayList<lineTrackListener>(lineTrackListeners);
	}

	public static synchronized void addLineTrackListener(lineTrackListener l) {
		if (l != null && !lineTrackListeners.contains(l))
			lineTrackListeners.add(l);
	}

	public static synchronized void removeLineTrackListener(lineTrackListener l) {
		lineTrackListeners.remove(l);
	}
}
