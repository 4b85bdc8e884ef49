package com.renvenix.golo3.widget;

public class GridContainer extends android.widget.LinearLayout {
}
