package com.renvenix.golo3.view;

public class ScanView extends android.view.View {
}
