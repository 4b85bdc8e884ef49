/*
 * Carries seven String values for one software entry as a Serializable bean. It has no logic of
 * its own: each getter returns exactly what its setter or the parser stored.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Default;

import java.io.Serializable;

/**
 * Simple XML fills each field from the element of its name, when present. No serialVersionUID
 * is declared, so changing the fields breaks reading copies serialized earlier.
 */
@Default(required = false)
public class DiagSoftVersionDetailLanDTO implements Serializable{

    private String diagSoftDescId;
    private String lanId;
    private String softId;
    private String softName;
    /**
     * These three share names with unannotated fields in DiagSoftBaseInfoDTO, but here they are
     * mapped from XML elements.
     */
    private String maxVersionNo;
    private String maxVersionDetailId;
    private String maxVersionId;

    public String getDiagSoftDescId() {
        return diagSoftDescId;
    }

    public void setDiagSoftDescId(String diagSoftDescId) {
        this.diagSoftDescId = diagSoftDescId;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getMaxVersionNo() {
        return maxVersionNo;
    }

    public void setMaxVersionNo(String maxVersionNo) {
        this.maxVersionNo = maxVersionNo;
    }

    public String getMaxVersionDetailId() {
        return maxVersionDetailId;
    }

    public void setMaxVersionDetailId(String maxVersionDetailId) {
        this.maxVersionDetailId = maxVersionDetailId;
    }

    public String getMaxVersionId() {
        return maxVersionId;
    }

    public void setMaxVersionId(String maxVersionId) {
        this.maxVersionId = maxVersionId;
    }
}
