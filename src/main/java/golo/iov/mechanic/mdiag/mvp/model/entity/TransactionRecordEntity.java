/*
 * Plain mutable holder for one transaction record: eight String fields with matching getters and
 * setters, and no annotations or logic.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class TransactionRecordEntity {

    /**
     * amount is text, so any sign, decimals or currency format come through unchanged, and parsing
     * is left to the caller.
     */
    private String amount;
    /**
     * The id fields are opaque strings, and no link between them is checked.
     */
    private String balance_id;
    private String communicate_id;
    /**
     * createtime is stored as given, with no date parsing.
     */
    private String createtime;
    /**
     * desc and desctype are distinct fields, and setting one leaves the other unchanged.
     */
    private String desc;
    private String desctype;
    private String record_id;
    private String user_id;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBalance_id() {
        return balance_id;
    }

    public void setBalance_id(String balance_id) {
        this.balance_id = balance_id;
    }

    public String getCommunicate_id() {
        return communicate_id;
    }

    public void setCommunicate_id(String communicate_id) {
        this.communicate_id = communicate_id;
    }

    public String getDesctype() {
        return desctype;
    }

    public void setDesctype(String desctype) {
        this.desctype = desctype;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
