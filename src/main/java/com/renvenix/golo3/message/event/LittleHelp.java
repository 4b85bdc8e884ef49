package com.renvenix.golo3.message.event;

import com.renvenix.golo3.tools.PropertyObservable;

/** Event bus of the helper's message lists (event 1: the list of the given kind changed), held by Singlton. */
public class LittleHelp extends PropertyObservable {
}
