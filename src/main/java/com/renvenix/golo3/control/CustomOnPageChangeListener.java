package com.renvenix.golo3.control;

public interface CustomOnPageChangeListener {
}
