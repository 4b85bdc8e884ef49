package com.renvenix.golo3.view;

public class CusExpandableListView extends android.widget.ExpandableListView {
}
