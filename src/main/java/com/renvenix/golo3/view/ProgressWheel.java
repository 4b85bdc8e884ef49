package com.renvenix.golo3.view;

public class ProgressWheel extends android.view.View {
}
