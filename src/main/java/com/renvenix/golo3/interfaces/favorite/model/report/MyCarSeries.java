package com.renvenix.golo3.interfaces.favorite.model.report;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MyCarSeries implements Serializable {
	/** Report kinds; CARREPORT + 100 marks a car report of the other list. */
	public static final int CARREPORT = 1, CARSERIES = 2, CARSERIESNEW = 3, MAINTENANCECYCLEGROUP = 4;
	private int reportType;
	private CarReport carReport;

	public int getReportType() {
		return reportType;
	}

	public CarReport getCarReport() {
		return carReport;
	}
}
