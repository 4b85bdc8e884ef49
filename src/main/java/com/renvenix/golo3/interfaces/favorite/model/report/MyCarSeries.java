package com.renvenix.golo3.interfaces.favorite.model.report;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MyCarSeries implements Serializable {
	public String CARREPORT;
	public String CARSERIES;
	public String CARSERIESNEW;
	public String MAINTENANCECYCLEGROUP;
	private String reportType;
	private CarReport carReport;

	public String getReportType() {
		return reportType;
	}

	public CarReport getCarReport() {
		return carReport;
	}
}
