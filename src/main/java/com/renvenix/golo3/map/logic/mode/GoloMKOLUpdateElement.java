package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

public class GoloMKOLUpdateElement implements Serializable {

	private static final long serialVersionUID = 1L;
}
