/*
 * Plain bean for one home tile with a getter and setter per field and no checks, so whichever of
 * the built-in or server fields a tile does not use stay null or 0.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * One tile of the home screen: a built-in one (tag, local art) or one the server configures (name, icon, url, auth 1 =
 * sign-in needed).
 */
public class HomeEntranceEntity {
    private String title;
    /**
     * An int, so a server tile with no local art reads 0 here.
     */
    private int back;
    private String tag;
    private String name;
    private String icon;
    private String url;
    /**
     * Reads 0 until set, which is not the value 1 that marks a sign-in tile.
     */
    private int auth;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }
}
