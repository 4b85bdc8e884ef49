/*
 * Gson model for one report entry, where @SerializedName maps JSON keys onto differently named
 * fields and @Expose marks all eight fields. The accessors only read and write the fields.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportEntity {

    /**
     * Typed as Object, so Gson fills auto_code with whatever the JSON holds: a String for text, a
     * Double for any number, and a list or map for arrays and objects.
     */
    @SerializedName("auto_code")
    @Expose
    private Object autoCode;
    @SerializedName("cars")
    @Expose
    private String cars;
    /**
     * The JSON key rec_date lands in diagnosisTime and report_url lands in url, so trace the
     * payload by key, not by field name.
     */
    @SerializedName("rec_date")
    @Expose
    private String diagnosisTime;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("models")
    @Expose
    private String models;
    @SerializedName("theme")
    @Expose
    private String theme;
    @SerializedName("report_url")
    @Expose
    private String url;

    /**
     * Kept as a String, so its value is compared as text rather than as a boolean.
     */
    @SerializedName("is_repair_report")
    @Expose
    private String is_repair_report;

    public String getIs_repair_report() {
        return is_repair_report;
    }

    public void setIs_repair_report(String is_repair_report) {
        this.is_repair_report = is_repair_report;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getCars() {
        return cars;
    }

    public void setCars(String cars) {
        this.cars = cars;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public Object getAutoCode() {
        return autoCode;
    }

    public void setAutoCode(Object autoCode) {
        this.autoCode = autoCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
