package com.renvenix.golo3.view;

public class LayoutLinear extends android.widget.LinearLayout {
}
