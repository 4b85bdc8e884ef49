/*
 * Plain row holder of seven string fields with getters and setters, no XML mapping and no checks.
 * Every field starts null and is returned exactly as last set.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class ImSqlEntiyty {

    private String id;

    private String sel;

    /**
     * Holds its own group text; nothing here keeps it equal to the groupDes of an ImEntity whose
     * list contains this row.
     */
    private String groupDes;

    private String title;

    private String showImg;

    private String calShow;

    private String calValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSel() {
        return sel;
    }

    public void setSel(String sel) {
        this.sel = sel;
    }

    public String getGroupDes() {
        return groupDes;
    }

    public void setGroupDes(String groupDes) {
        this.groupDes = groupDes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getCalShow() {
        return calShow;
    }

    public void setCalShow(String calShow) {
        this.calShow = calShow;
    }

    public String getCalValue() {
        return calValue;
    }

    public void setCalValue(String calValue) {
        this.calValue = calValue;
    }
}
