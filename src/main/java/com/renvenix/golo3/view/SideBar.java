package com.renvenix.golo3.view;

public class SideBar extends android.view.View {
}
