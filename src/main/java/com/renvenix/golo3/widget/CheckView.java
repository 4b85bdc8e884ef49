package com.renvenix.golo3.widget;

public class CheckView extends android.view.View {
}
