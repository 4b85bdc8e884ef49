package com.renvenix.golo3.view;

public class ListIndex extends android.view.View {
}
