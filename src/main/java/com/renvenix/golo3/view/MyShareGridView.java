package com.renvenix.golo3.view;

public class MyShareGridView extends android.widget.GridView {
}
