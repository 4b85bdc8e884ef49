package com.renvenix.golo3.message;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * Tells the shop page (event 131073) to open the shop edit screen.
 */
public class ShopSendMessage extends PropertyObservable {

	public static final int JUMP_SHOP_EDIT = 131073;

	public void sendJumpMsg() {
		fireEvent(JUMP_SHOP_EDIT);
	}
}
