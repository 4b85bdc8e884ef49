/*
 * Holds the queryToolSoftwareInfo request parameters, and setSign hashes them with the inherited
 * token into the inherited sign. setSign must therefore run after serialNo, type and typeValue are
 * set, and again after any of them changes.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

/**
 * <p>
 * description:
 * queryToolSoftwareInfo 请求参数
 * <p>
 */
public class QueryToolSoftwareInfoEntity extends BaseRequestEntity {
    @Element(name = "serialNo", required = false)
    private String serialNo;
    @Element(name = "type", required = false)
    private String type;
    @Element(name = "typeValue", required = false)
    private String typeValue;

    public QueryToolSoftwareInfoEntity(String cc, String token) {
        super(cc, token);
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    @Override
    public void setSign() {
        // Joins the values in the order serialNo, type, typeValue, token; for example S, 1, x, t
        // hashes S1xt, and a null field adds the text null.
        sign = MD5Util.MD5(serialNo + type + typeValue + token);
    }
}
