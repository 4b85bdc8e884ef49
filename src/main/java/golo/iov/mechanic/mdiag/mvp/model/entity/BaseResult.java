package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * Envelope of every JSON reply: code 0 is success, msg tells why not, data is the payload.
 */
public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
