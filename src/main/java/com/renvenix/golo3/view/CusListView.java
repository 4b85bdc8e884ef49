package com.renvenix.golo3.view;

public class CusListView extends android.widget.ListView {
}
