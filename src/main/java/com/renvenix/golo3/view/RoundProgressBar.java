package com.renvenix.golo3.view;

public class RoundProgressBar extends android.view.View {
}
