package com.renvenix.golo3.view;

public class NoScrollViewPager extends android.support.v4.view.ViewPager {
}
