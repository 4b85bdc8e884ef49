package com.renvenix.golo3.view;

public class ShareRelativeLayout extends android.widget.RelativeLayout {
}
