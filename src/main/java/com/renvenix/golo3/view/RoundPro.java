package com.renvenix.golo3.view;

public class RoundPro extends android.view.View {
}
