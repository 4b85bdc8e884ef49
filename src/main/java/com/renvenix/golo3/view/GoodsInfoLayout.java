package com.renvenix.golo3.view;

public class GoodsInfoLayout extends android.widget.LinearLayout {
}
