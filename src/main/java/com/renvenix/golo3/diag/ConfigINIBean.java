package com.renvenix.golo3.diag;

public class ConfigINIBean {
}
