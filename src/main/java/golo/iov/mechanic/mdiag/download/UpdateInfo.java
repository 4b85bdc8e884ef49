/*
 * Holds one app update record (version, remark text, download URL and a force flag) plus string
 * key constants matching the field names.
 */
package golo.iov.mechanic.mdiag.download;

public class UpdateInfo {

    public static final String VISION_NO = "vision_no";
    public static final String REMARK = "remark";
    public static final String URL = "url";

    /**
     * Kept as text; nothing here ties it to isBanNotUpdate.
     */
    private String is_force;
    private String vision_no;
    private String remark;
    private String url;

    public static final String IS_FORCE = "is_force";

    public UpdateInfo() {

    }

    public UpdateInfo(String vision_no, String remark, String url) {
        super();
        this.vision_no = vision_no;
        this.remark = remark;
        this.url = url;

    }

    public String getVision_no() {
        return vision_no;
    }

    public void setVision_no(String version) {
        this.vision_no = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String content) {
        this.remark = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_force() {
        return is_force;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

    /**
     * When true, UpdateManager hides the later button and keeps its dialog open on cancel, so the
     * update can't be skipped.
     */
    public boolean isBanNotUpdate = false;

}
