package com.renvenix.golo3.view;

public class MyAmountGridView extends android.widget.GridView {
}
