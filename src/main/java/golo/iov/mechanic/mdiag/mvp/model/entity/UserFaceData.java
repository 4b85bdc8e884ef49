package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * Reply payload of an avatar upload: where the new picture is served.
 */
public class UserFaceData {
    private String url;

    public String getUrl() {
        return url;
    }
}
