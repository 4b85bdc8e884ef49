package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MonitorGridInfo implements Serializable {
	private String infoname;
	private int infocloseicon;
	private int infoopenicon;
	private int infoInfoNoSupporticon;
	private String infostate;
	private String infoNoSupporticon;

	public String getInfoname() {
		return infoname;
	}

	public void setInfoname(String infoname) {
		this.infoname = infoname;
	}

	public int getInfocloseicon() {
		return infocloseicon;
	}

	public void setInfocloseicon(int infocloseicon) {
		this.infocloseicon = infocloseicon;
	}

	public int getInfoopenicon() {
		return infoopenicon;
	}

	public void setInfoopenicon(int infoopenicon) {
		this.infoopenicon = infoopenicon;
	}

	public int getInfoInfoNoSupporticon() {
		return infoInfoNoSupporticon;
	}

	public void setInfoInfoNoSupporticon(int infoInfoNoSupporticon) {
		this.infoInfoNoSupporticon = infoInfoNoSupporticon;
	}

	public String getInfostate() {
		return infostate;
	}

	public void setInfostate(String infostate) {
		this.infostate = infostate;
	}

	public String getInfoNoSupporticon() {
		return infoNoSupporticon;
	}
}
