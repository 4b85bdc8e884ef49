package com.renvenix.golo3.business.im.group;

import com.renvenix.golo3.tools.PropertyObservable;

/** Event bus of car-group changes (membership, settings), held by Singlton. */
public class GroupEventManager extends PropertyObservable {
}
