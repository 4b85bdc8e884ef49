package com.renvenix.golo3.view;

public class ViewPagerFixed extends android.support.v4.view.ViewPager {
}
