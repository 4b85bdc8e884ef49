package com.renvenix.golo3.widget;

public class RoundImageView extends android.widget.ImageView {
}
