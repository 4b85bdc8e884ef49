package com.renvenix.golo3.afinal.core;

public class BitmapCache {
}
