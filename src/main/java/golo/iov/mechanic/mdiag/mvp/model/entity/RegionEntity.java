/*
 * Holds a region's ncode and display text read from JSON, together with two display flags that the
 * JSON does not supply.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionEntity {
    @Expose
    @SerializedName("ncode")
    private String ncode;
    @Expose
    @SerializedName("display")
    private String display;
    private boolean isShowLetter = true;
    private boolean isLast;

    public String getNcode() {
        return ncode;
    }

    public void setNcode(String ncode) {
        this.ncode = ncode;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public boolean isShowLetter() {
        return isShowLetter;
    }

    public void setShowLetter(boolean showLetter) {
        isShowLetter = showLetter;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
