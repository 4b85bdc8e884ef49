package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * Reply payload of the latest-report query: the report page's address.
 */
public class ReportEntitySimply {
    private String url;

    public String getUrl() {
        return url;
    }
}
