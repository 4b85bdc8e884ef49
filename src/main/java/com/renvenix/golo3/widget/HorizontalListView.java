package com.renvenix.golo3.widget;

public class HorizontalListView extends android.widget.AdapterView<android.widget.ListAdapter> {
}
