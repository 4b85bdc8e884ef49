/*
 * Request parameters for x431:getDiagSoftDoc: a version detail id and a default language id,
 * signed together with the inherited token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class GetDiagSoftDocEntity extends BaseRequestEntity implements Serializable {
    @Element(name = "versionDetailId", required = false)
    private String aVersionDetailId;

    @Element(name = "defaultLanId", required = false)
    private String bDefaultLanId;

    public GetDiagSoftDocEntity(String cc, String token) {
        super(cc, token);
    }

    public String getaVersionDetailId() {
        return aVersionDetailId;
    }

    public void setaVersionDetailId(String aVersionDetailId) {
        this.aVersionDetailId = aVersionDetailId;
    }

    public String getbDefaultLanId() {
        return bDefaultLanId;
    }

    public void setbDefaultLanId(String bDefaultLanId) {
        this.bDefaultLanId = bDefaultLanId;
    }

    /**
     * Call after both setters. sign is the MD5 of versionDetailId + defaultLanId + token, and a
     * null field enters the string as the text null.
     */
    public void setSign() {
        sign = MD5Util.MD5(aVersionDetailId + bDefaultLanId + token);
    }
}
