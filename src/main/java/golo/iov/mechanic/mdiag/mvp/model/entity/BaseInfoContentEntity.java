/*
 * Carries a report's client, device and location context in a plain mutable bean of eighteen
 * String fields, each with its own getter and setter. Nothing is validated or derived here.
 * Coordinates, version numbers, serial numbers and flags are all held as text exactly as the
 * caller sets them, and any field that is never set stays null.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class BaseInfoContentEntity {
    private String app_id;
    private String report_type;
    /**
     * Each party's latitude and longitude are separate strings declared apart from each other, for
     * example technician_lat here and technician_lon further down, so a caller must set both
     * halves of a pair; gpstype is also independent, and nothing ties it to the coordinates.
     */
    private String technician_lat;
    private String softpackageid;
    private String product_url;
    /**
     * remote_tech_id and remote_tech_advise are set independently, so advice may be present
     * without an id, or an id without advice.
     */
    private String remote_tech_id;
    private String user_lon;
    /**
     * metric is a String rather than a boolean or enum, so whatever marker the caller uses passes
     * through unchecked.
     */
    private String metric;
    /**
     * terminal_serial_no and pro_serial_no are distinct fields, and no link between them is
     * enforced.
     */
    private String terminal_serial_no;
    private String technician_lon;
    private String language;
    private String pro_serial_no;
    private String user_lat;
    private String gpstype;
    /**
     * Three separate version strings are kept, for the app, the diagnostic software and the
     * system; none of them is parsed or compared here.
     */
    private String app_ver;
    private String diagnose_soft_ver;
    private String system_ver;
    private String remote_tech_advise;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getTechnician_lat() {
        return technician_lat;
    }

    public void setTechnician_lat(String technician_lat) {
        this.technician_lat = technician_lat;
    }

    public String getSoftpackageid() {
        return softpackageid;
    }

    public void setSoftpackageid(String softpackageid) {
        this.softpackageid = softpackageid;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public String getRemote_tech_id() {
        return remote_tech_id;
    }

    public void setRemote_tech_id(String remote_tech_id) {
        this.remote_tech_id = remote_tech_id;
    }

    public String getUser_lon() {
        return user_lon;
    }

    public void setUser_lon(String user_lon) {
        this.user_lon = user_lon;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getTerminal_serial_no() {
        return terminal_serial_no;
    }

    public void setTerminal_serial_no(String terminal_serial_no) {
        this.terminal_serial_no = terminal_serial_no;
    }

    public String getTechnician_lon() {
        return technician_lon;
    }

    public void setTechnician_lon(String technician_lon) {
        this.technician_lon = technician_lon;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPro_serial_no() {
        return pro_serial_no;
    }

    public void setPro_serial_no(String pro_serial_no) {
        this.pro_serial_no = pro_serial_no;
    }

    public String getUser_lat() {
        return user_lat;
    }

    public void setUser_lat(String user_lat) {
        this.user_lat = user_lat;
    }

    public String getGpstype() {
        return gpstype;
    }

    public void setGpstype(String gpstype) {
        this.gpstype = gpstype;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getDiagnose_soft_ver() {
        return diagnose_soft_ver;
    }

    public void setDiagnose_soft_ver(String diagnose_soft_ver) {
        this.diagnose_soft_ver = diagnose_soft_ver;
    }

    public String getSystem_ver() {
        return system_ver;
    }

    public void setSystem_ver(String system_ver) {
        this.system_ver = system_ver;
    }

    public String getRemote_tech_advise() {
        return remote_tech_advise;
    }

    public void setRemote_tech_advise(String remote_tech_advise) {
        this.remote_tech_advise = remote_tech_advise;
    }
}
