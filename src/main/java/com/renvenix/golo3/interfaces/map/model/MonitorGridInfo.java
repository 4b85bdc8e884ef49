/*
 * Mutable record of an infoname, an infostate string and three int values: infocloseicon,
 * infoopenicon and infoInfoNoSupporticon. The fixed serialVersionUID of 1 keeps older serialized
 * copies readable after compatible changes such as an added field.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class MonitorGridInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int infocloseicon;
	private String infoname;
	private int infoopenicon;
	private String infostate;
	private int infoInfoNoSupporticon;

	public int getInfocloseicon() { return infocloseicon; }

	public void setInfocloseicon(int infocloseicon) { this.infocloseicon = infocloseicon; }

	public String getInfoname() { return infoname; }

	public void setInfoname(String infoname) { this.infoname = infoname; }

	public int getInfoopenicon() { return infoopenicon; }

	public void setInfoopenicon(int infoopenicon) { this.infoopenicon = infoopenicon; }

	public String getInfostate() { return infostate; }

	public void setInfostate(String infostate) { this.infostate = infostate; }

	/**
	 * Returns infoInfoNoSupporticon, which is written by setInfoInfoNoSupporticon; the two
	 * accessor names differ.
	 */
	public int getInfoNoSupporticon() { return infoInfoNoSupporticon; }

	public void setInfoInfoNoSupporticon(int infoInfoNoSupporticon) { this.infoInfoNoSupporticon = infoInfoNoSupporticon; }

}
