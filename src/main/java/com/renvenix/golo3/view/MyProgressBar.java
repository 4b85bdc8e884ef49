package com.renvenix.golo3.view;

public class MyProgressBar extends android.widget.ProgressBar {
}
