/*
 * Request parameters for x431:getBinFileMaxVersionForEzDiag, written as cc, productSerialNo,
 * versionNo, displayLan and clientType. The sign is computed over those five values and the
 * inherited token.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class GetDownloadBinMaxVersionEntity extends BaseRequestEntity {

    /**
     * aCc is separate from the inherited cc: only setCc fills it, and this field is the one that
     * becomes the cc element here and enters setSign.
     */
    @Element(name = "cc", required = false)
    private String aCc;

    @Element(name = "productSerialNo", required = false)
    private String bProductSerialNo;

    @Element(name = "versionNo", required = false)
    private String cVersionNo;

    @Element(name = "displayLan", required = false)
    private String dDisplayLan;

    @Element(name = "clientType", required = false)
    private String eClientType;


    public GetDownloadBinMaxVersionEntity(String cc, String token) {
        super(cc, token);
    }

    // Returns the inherited cc given to the constructor, not the value set by setCc.
    @Override
    public String getCc() {
        return cc;
    }

    /**
     * Writes aCc only and leaves the inherited cc from the constructor unchanged, so the two can
     * hold different values unless the same string is passed to both.
     */
    public void setCc(String cc) {
        aCc = cc;
    }

    public String getProductSerialNo() {
        return bProductSerialNo;
    }

    public void setProductSerialNo(String productSerialNo) {
        bProductSerialNo = productSerialNo;
    }

    public String getVersionNo() {
        return cVersionNo;
    }

    public void setVersionNo(String versionNo) {
        cVersionNo = versionNo;
    }

    public String getDisplayLan() {
        return dDisplayLan;
    }

    public void setDisplayLan(String displayLan) {
        dDisplayLan = displayLan;
    }

    public String getClientType() {
        return eClientType;
    }

    public void setClientType(String clientType) {
        eClientType = clientType;
    }

    /**
     * Call after all five setters. It hashes aCc + productSerialNo + versionNo + displayLan +
     * clientType + token, so skipping setCc puts the text null in the place of cc.
     */
    public void setSign() {
        sign = MD5Util.MD5(aCc + bProductSerialNo + cVersionNo + dDisplayLan + eClientType + token);
    }
}
