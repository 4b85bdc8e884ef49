/*
 * Wraps a nested Data object whose single double field is read through getData().getEquivalence().
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedPacketExchangeResult implements Serializable {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		/**
		 * Defaults to 0.0, and getData() itself is null when data was never set.
		 */
		private double equivalence;
		public double getEquivalence() { return equivalence; }
	}
}
