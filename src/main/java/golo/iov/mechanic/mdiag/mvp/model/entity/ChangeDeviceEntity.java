/*
 * Builds the request that replaces one product serial number with a new one, carrying the old and
 * new serials, a password and a lat/lon position as optional Simple XML elements. The constructor
 * passes cc and token to BaseRequestEntity. setSign derives the inherited sign from the field
 * values present when it runs, so it must be called after every field is set.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;

import org.simpleframework.xml.Element;

public class ChangeDeviceEntity extends BaseRequestEntity {

    @Element(name = "productSn",required = false)
    private String productSn;

    @Element(name = "productNewSn",required = false)
    private String productNewSn;

    @Element(name = "password",required = false)
    private String password;

    @Element(name = "lat",required = false)
    private String lat;

    @Element(name = "lon",required = false)
    private String lon;

    public ChangeDeviceEntity(String cc, String token) {
        super(cc, token);
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getProductNewSn() {
        return productNewSn;
    }

    public void setProductNewSn(String productNewSn) {
        this.productNewSn = productNewSn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The coordinates can only be written through setdLat and seteLon; the class has no getters
     * for them.
     */
    public void setdLat(String lat) {
        this.lat = lat;
    }

    public void seteLon(String lon) {
        this.lon = lon;
    }

    @Override
    public void setSign() {
        // The digest input is the plain concatenation of productSn, productNewSn, password, lat,
        // lon and token with no separators. A null field contributes the text "null", so an unset
        // lat and lon put "nullnull" just before the token.
        this.sign = MD5Util.MD5(
                productSn
                        +productNewSn
                        +password
                        +lat
                        +lon
                        +token
        );
    }
}
