/*
 * Plain Serializable bean for one feedback entry: every field has a matching getter and setter and
 * none is validated or derived, so unset fields keep Java defaults.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.io.Serializable;

/**
 * One feedback question and its answer, as the question list reads it; handed to the detail screen.
 */
public class FeedBackNewEntity implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class structure; adding,
     * removing or retyping a field makes copies serialized before the change fail to deserialize.
     */
    private String creator;
    private String question;
    private String answer;
    private String address;
    private String lanId;
    /**
     * Stays 0 when never set; this class only stores it and gives the value no meaning.
     */
    private int validFlag;
    private String description;
    private String tel;
    /**
     * A long that reads 0 for an entry whose creation time was never set.
     */
    private long createTime;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
