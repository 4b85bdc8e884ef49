package com.renvenix.golo3.view;

public class CaptureView extends android.view.View {
}
