/*
 * Holds the request parameters for queryLatestDiagSoftsForEzDiagNew and signs them in setSign,
 * which hashes the fields plus the inherited token with MD5Util.MD5 into the inherited sign. All
 * five fields must be set before setSign is called. After any later change setSign must run again,
 * or the sign no longer matches the fields that are sent.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

/**
 * <p>
 * description:
 * queryLatestDiagSoftsForEzDiagNew 请求参数
 * <p>
 */
public class QueryLatestDiagSoftsEntity extends BaseRequestEntity {
    @Element(name = "clientType", required = false)
    private String clientType;
    @Element(name = "defaultLanId", required = false)
    private String defaultLanId;
    @Element(name = "lanId", required = false)
    private String lanId;
    @Element(name = "serialNo", required = false)
    private String serialNo;
    @Element(name = "apiVersion", required = false)
    private String apiVersion;

    public QueryLatestDiagSoftsEntity(String cc, String token) {
        super(cc, token);
    }

    public String getClientType() {
        return clientType;
    }

    public void setaClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getDefaultLanId() {
        return defaultLanId;
    }

    public void setbDefaultLanId(String defaultLanId) {
        this.defaultLanId = defaultLanId;
    }

    public String getLanId() {
        return lanId;
    }

    public void setcLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setdSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void seteApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public void setSign() {
        // Joins the values in a fixed order: clientType, defaultLanId, lanId, serialNo,
        // apiVersion, token. For example 1, 2, 3, S, v, t hashes the string 123Svt, and a field
        // left null adds the text null.
        sign = MD5Util.MD5(clientType + defaultLanId + lanId + serialNo + apiVersion + token);
    }
}
