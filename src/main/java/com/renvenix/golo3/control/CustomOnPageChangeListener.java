package com.renvenix.golo3.control;

import android.support.v4.view.ViewPager;

/**
 * Page changes of the pager of a SlidingAroundableActivity.
 */
public interface CustomOnPageChangeListener extends ViewPager.OnPageChangeListener {
}
