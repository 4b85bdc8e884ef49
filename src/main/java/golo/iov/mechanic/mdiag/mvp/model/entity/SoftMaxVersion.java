/*
 * Simple XML mapping of a SoftMaxVersion element with three optional text children named after the
 * fields. Any absent child leaves its field null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SoftMaxVersion")
@SuppressWarnings("all")
public class SoftMaxVersion {

    @Element(required = false)
    private String versionNo;

    /**
     * forceUpgrade stays a String, so callers decide which text values count as forcing an
     * upgrade.
     */
    @Element(required = false)
    private String forceUpgrade;

    @Element(required = false)
    private String versionDetailId;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(String forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getVersionDetailId() {
        return versionDetailId;
    }

    public void setVersionDetailId(String versionDetailId) {
        this.versionDetailId = versionDetailId;
    }
}
