package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** When one box was activated (productsRegDateDTOs in the getProductRegisterTime reply). */
@Root(strict = false)
public class ProductsRegDateDTO {
    @Element(required = false)
    private String serialNo;

    @Element(required = false)
    private String regDate;

    public String getSerialNo() {
        return serialNo;
    }

    public String getRegDate() {
        return regDate;
    }
}
