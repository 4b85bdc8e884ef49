/*
 * Mutable holder for report metadata: versions, language, metric, serial numbers, product link,
 * remote technician data and two coordinate pairs. It has no serialization annotations, so any
 * reflective mapper keys on the snake_case field names as written. Every value is a String stored
 * exactly as given, with no parsing or checks.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class ReportBaseContentInfoEntity {
    /**
     * The version fields are free text, so any comparison between them is left to callers.
     */
    private String app_ver;
    private String diagnose_soft_ver;
    private String gpstype;
    private String language;
    private String metric;
    private String pro_serial_no;
    /**
     * product_url is stored as given, and no URL format is checked.
     */
    private String product_url;
    /**
     * remote_tech_advise and remote_tech_id are independent, and setting one never fills or clears
     * the other.
     */
    private String remote_tech_advise;
    private String remote_tech_id;
    /**
     * report_type is plain text, and no set of allowed values is enforced here.
     */
    private String report_type;
    private String softpackageid;
    private String system_ver;
    /**
     * Technician and user coordinates are separate lat/lon pairs held as text, with no range
     * check. Each setter touches one field only, so a caller must set both halves of a pair.
     */
    private String technician_lat;
    private String technician_lon;
    private String terminal_serial_no;
    private String user_lat;
    private String user_lon;

    /**
     * Getters return null for any field never set, since no field has an initial value.
     */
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

    public String getGpstype() {
        return gpstype;
    }

    public void setGpstype(String gpstype) {
        this.gpstype = gpstype;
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

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public String getRemote_tech_advise() {
        return remote_tech_advise;
    }

    public void setRemote_tech_advise(String remote_tech_advise) {
        this.remote_tech_advise = remote_tech_advise;
    }

    public String getRemote_tech_id() {
        return remote_tech_id;
    }

    public void setRemote_tech_id(String remote_tech_id) {
        this.remote_tech_id = remote_tech_id;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getSoftpackageid() {
        return softpackageid;
    }

    public void setSoftpackageid(String softpackageid) {
        this.softpackageid = softpackageid;
    }

    public String getSystem_ver() {
        return system_ver;
    }

    public void setSystem_ver(String system_ver) {
        this.system_ver = system_ver;
    }

    public String getTechnician_lat() {
        return technician_lat;
    }

    public void setTechnician_lat(String technician_lat) {
        this.technician_lat = technician_lat;
    }

    public String getTechnician_lon() {
        return technician_lon;
    }

    public void setTechnician_lon(String technician_lon) {
        this.technician_lon = technician_lon;
    }

    public String getTerminal_serial_no() {
        return terminal_serial_no;
    }

    public void setTerminal_serial_no(String terminal_serial_no) {
        this.terminal_serial_no = terminal_serial_no;
    }

    public String getUser_lat() {
        return user_lat;
    }

    public void setUser_lat(String user_lat) {
        this.user_lat = user_lat;
    }

    public String getUser_lon() {
        return user_lon;
    }

    public void setUser_lon(String user_lon) {
        this.user_lon = user_lon;
    }
}
