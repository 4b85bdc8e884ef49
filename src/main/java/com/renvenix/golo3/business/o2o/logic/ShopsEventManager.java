package com.renvenix.golo3.business.o2o.logic;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * Event bus of the followed shops, held by Singlton: 1 list replaced, 2 stored list read (the
 * list as argument), 3 shop followed, 4 shop unfollowed.
 */
public class ShopsEventManager extends PropertyObservable {
}
