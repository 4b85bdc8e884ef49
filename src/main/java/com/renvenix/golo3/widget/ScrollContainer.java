package com.renvenix.golo3.widget;

public class ScrollContainer extends android.widget.ScrollView {
}
