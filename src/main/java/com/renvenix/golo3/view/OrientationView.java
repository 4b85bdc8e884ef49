package com.renvenix.golo3.view;

public class OrientationView extends android.view.View {
}
