package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class CarGroupShareTrackUserInfo implements Serializable {
}
