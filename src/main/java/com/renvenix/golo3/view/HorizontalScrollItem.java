package com.renvenix.golo3.view;

public class HorizontalScrollItem {
}
