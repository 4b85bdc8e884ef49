package com.renvenix.golo3.afinal.utils;

public class PauseOnScrollListener {
}
