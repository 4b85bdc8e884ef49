package com.renvenix.golo3.view;

public class LayoutRelative extends android.widget.RelativeLayout {
}
