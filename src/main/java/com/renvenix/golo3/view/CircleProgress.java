package com.renvenix.golo3.view;

public class CircleProgress extends android.view.View {
}
