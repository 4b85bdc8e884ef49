/*
 * Holds a flat set of string settings that Gson reads from one JSON object, with each
 * @SerializedName giving the JSON key for its field, while the getters and setters only read and
 * write those fields. Gson fills the fields directly by reflection, so the setters run only when
 * other code calls them. A key missing from the JSON leaves its field null. Every value, including
 * times and versions, stays a string that callers must parse themselves.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

public class LinkUrlEntity {
    /**
     * shop_url and the contact_ fields below map to keys of the same name, and the email
     * recipients, body and title are kept as three separate strings.
     */
    @SerializedName("shop_url")
    private String shop_url;
    /**
     * The Java field url does not match its JSON key, so code that reads the JSON by key and code
     * that calls getUrl reach the same value under different names.
     */
    @SerializedName("ezdiag_amazon_url")
    private String url;
    @SerializedName("contact_feedback_url")
    private String contact_feedback_url;
    @SerializedName("contact_tel")
    private String contact_tel;
    @SerializedName("contact_email_Recipients")
    private String contact_email_Recipients;
    @SerializedName("contact_email_body")
    private String contact_email_body;
    @SerializedName("contact_email_title")
    private String contact_email_title;
    /**
     * The accessors keep the field name diag_dbrul_ko, but Gson reads the value from the annotated
     * key diag_dburl_ko.
     */
    @SerializedName("diag_dburl_ko")
    private String diag_dbrul_ko;
    /**
     * Each diag_dburl_ field has a diag_dbver_ field with the same suffix further down; the two
     * are filled independently, so one can be null while its partner is set.
     */
    @SerializedName("diag_dburl_pt")
    public String diag_dburl_pt;
    @SerializedName("diag_dburl_es")
    private String diag_dburl_es;
    @SerializedName("diag_dburl_ru")
    private String diag_dburl_ru;
    @SerializedName("diag_dburl_de")
    private String diag_dburl_de;
    @SerializedName("diag_dburl_fr")
    private String diag_dburl_fr;
    @SerializedName("diag_dburl_en")
    private String diag_dburl_en;
    @SerializedName("diag_dburl_zh")
    private String diag_dburl_zh;
    /**
     * The diag_dbver_ group lists zh first, unlike the group above; Gson matches by key and not by
     * position, so the order has no effect on parsing.
     */
    @SerializedName("diag_dbver_zh")
    private String diag_dbver_zh;
    @SerializedName("diag_dbver_ko")
    private String diag_dbver_ko;
    @SerializedName("diag_dbver_pt")
    private String diag_dbver_pt;
    @SerializedName("diag_dbver_es")
    private String diag_dbver_es;
    @SerializedName("diag_dbver_ru")
    private String diag_dbver_ru;
    @SerializedName("diag_dbver_de")
    private String diag_dbver_de;
    @SerializedName("diag_dbver_fr")
    private String diag_dbver_fr;
    @SerializedName("diag_dbver_en")
    private String diag_dbver_en;
    /**
     * splash_screen_time is held as text, so a caller that needs a number must parse it and handle
     * a null or non-numeric value.
     */
    @SerializedName("splash_screen")
    private String splash_screen;
    @SerializedName("splash_screen_time")
    private String splash_screen_time;
    /**
     * firmware_version and firmware_upgrade are both plain strings, so any version comparison is
     * left to the caller.
     */
    @SerializedName("firmware_version")
    private String firmware_version;
    @SerializedName("firmware_upgrade")
    private String firmware_upgrade;
    /**
     * wallet_url is read from the key wallet_apk, and its accessors use the field name, not the
     * key.
     */
    @SerializedName("wallet_apk")
    private String wallet_url;
    /**
     * home_entrance, withdraw, rules_coins and wallet_download map to keys with the same names as
     * their fields.
     */
    @SerializedName("home_entrance")
    private String home_entrance;
    @SerializedName("withdraw")
    private String withdraw;
    @SerializedName("rules_coins")
    private String rules_coins;
    @SerializedName("wallet_download")
    private String wallet_download;

    public String getWallet_download() {
        return wallet_download;
    }

    public void setWallet_download(String wallet_download) {
        this.wallet_download = wallet_download;
    }

    public String getRules_coins() {
        return rules_coins;
    }

    public void setRules_coins(String rules_coins) {
        this.rules_coins = rules_coins;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    /**
     * Returns the value of the wallet_apk key, or null when the JSON did not contain that key.
     */
    public String getWallet_url() {
        return wallet_url;
    }

    public void setWallet_url(String wallet_url) {
        this.wallet_url = wallet_url;
    }

    public String getHome_entrance() {
        return home_entrance;
    }

    public void setHome_entrance(String home_entrance) {
        this.home_entrance = home_entrance;
    }

    /**
     * Returns what Gson read from the diag_dburl_ko key.
     */
    public String getDiag_dbrul_ko() {
        return diag_dbrul_ko;
    }

    public void setDiag_dbrul_ko(String diag_dbrul_ko) {
        this.diag_dbrul_ko = diag_dbrul_ko;
    }

    /**
     * Reads a field that is also public, so a direct field write and setDiag_dburl_pt both change
     * what this returns.
     */
    public String getDiag_dburl_pt() {
        return diag_dburl_pt;
    }

    public void setDiag_dburl_pt(String diag_dburl_pt) {
        this.diag_dburl_pt = diag_dburl_pt;
    }

    public String getDiag_dburl_es() {
        return diag_dburl_es;
    }

    public void setDiag_dburl_es(String diag_dburl_es) {
        this.diag_dburl_es = diag_dburl_es;
    }

    public String getDiag_dburl_ru() {
        return diag_dburl_ru;
    }

    public void setDiag_dburl_ru(String diag_dburl_ru) {
        this.diag_dburl_ru = diag_dburl_ru;
    }

    public String getDiag_dburl_de() {
        return diag_dburl_de;
    }

    public void setDiag_dburl_de(String diag_dburl_de) {
        this.diag_dburl_de = diag_dburl_de;
    }

    public String getDiag_dburl_fr() {
        return diag_dburl_fr;
    }

    public void setDiag_dburl_fr(String diag_dburl_fr) {
        this.diag_dburl_fr = diag_dburl_fr;
    }

    public String getDiag_dburl_en() {
        return diag_dburl_en;
    }

    public void setDiag_dburl_en(String diag_dburl_en) {
        this.diag_dburl_en = diag_dburl_en;
    }

    public String getDiag_dburl_zh() {
        return diag_dburl_zh;
    }

    public void setDiag_dburl_zh(String diag_dburl_zh) {
        this.diag_dburl_zh = diag_dburl_zh;
    }

    public String getDiag_dbver_zh() {
        return diag_dbver_zh;
    }

    public void setDiag_dbver_zh(String diag_dbver_zh) {
        this.diag_dbver_zh = diag_dbver_zh;
    }

    public String getDiag_dbver_ko() {
        return diag_dbver_ko;
    }

    public void setDiag_dbver_ko(String diag_dbver_ko) {
        this.diag_dbver_ko = diag_dbver_ko;
    }

    public String getDiag_dbver_pt() {
        return diag_dbver_pt;
    }

    public void setDiag_dbver_pt(String diag_dbver_pt) {
        this.diag_dbver_pt = diag_dbver_pt;
    }

    public String getDiag_dbver_es() {
        return diag_dbver_es;
    }

    public void setDiag_dbver_es(String diag_dbver_es) {
        this.diag_dbver_es = diag_dbver_es;
    }

    public String getDiag_dbver_ru() {
        return diag_dbver_ru;
    }

    public void setDiag_dbver_ru(String diag_dbver_ru) {
        this.diag_dbver_ru = diag_dbver_ru;
    }

    public String getDiag_dbver_de() {
        return diag_dbver_de;
    }

    public void setDiag_dbver_de(String diag_dbver_de) {
        this.diag_dbver_de = diag_dbver_de;
    }

    public String getDiag_dbver_fr() {
        return diag_dbver_fr;
    }

    public void setDiag_dbver_fr(String diag_dbver_fr) {
        this.diag_dbver_fr = diag_dbver_fr;
    }

    public String getDiag_dbver_en() {
        return diag_dbver_en;
    }

    public void setDiag_dbver_en(String diag_dbver_en) {
        this.diag_dbver_en = diag_dbver_en;
    }

    public String getSplash_screen() {
        return splash_screen;
    }

    public void setSplash_screen(String splash_screen) {
        this.splash_screen = splash_screen;
    }

    public String getSplash_screen_time() {
        return splash_screen_time;
    }

    public void setSplash_screen_time(String splash_screen_time) {
        this.splash_screen_time = splash_screen_time;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getFirmware_upgrade() {
        return firmware_upgrade;
    }

    public void setFirmware_upgrade(String firmware_upgrade) {
        this.firmware_upgrade = firmware_upgrade;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    /**
     * Returns the value read from the key on the url field's annotation, not from a key named url.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContact_feedback_url() {
        return contact_feedback_url;
    }

    public void setContact_feedback_url(String contact_feedback_url) {
        this.contact_feedback_url = contact_feedback_url;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }

    /**
     * Returns the recipients as one string; splitting it into separate addresses is left to the
     * caller.
     */
    public String getContact_email_Recipients() {
        return contact_email_Recipients;
    }

    public void setContact_email_Recipients(String contact_email_Recipients) {
        this.contact_email_Recipients = contact_email_Recipients;
    }

    public String getContact_email_body() {
        return contact_email_body;
    }

    public void setContact_email_body(String contact_email_body) {
        this.contact_email_body = contact_email_body;
    }

    public String getContact_email_title() {
        return contact_email_title;
    }

    public void setContact_email_title(String contact_email_title) {
        this.contact_email_title = contact_email_title;
    }
}
