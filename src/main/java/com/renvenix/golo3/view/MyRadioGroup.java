package com.renvenix.golo3.view;

public class MyRadioGroup extends android.widget.LinearLayout {
}
