package golo.iov.mechanic.mdiag.webserver.entity;

import java.util.List;

/** The answer of getSoftPackageBaseInfo: code, message and the packages on offer. */
public class SoftPackageBaseInfoResult {
    private int code;
    private String message;
    private List<SoftPackageBaseDTO> softPackageBaseList;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSoftPackageBaseList(List<SoftPackageBaseDTO> softPackageBaseList) {
        this.softPackageBaseList = softPackageBaseList;
    }
}
