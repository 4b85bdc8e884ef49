package com.renvenix.golo3.widget;

public class PagerSlidingTabStrip extends android.widget.HorizontalScrollView {
}
