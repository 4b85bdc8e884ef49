/*
 * Holds a parsed reply made of an integer code, a message and one nested record of string
 * settings, with no logic beyond plain get and set. The outer object only wraps the nested
 * DataBean. DataBean carries firmware, splash, per-suffix diagnostic database, contact, store and
 * wallet entries, all as raw strings. Nothing is validated or converted on set, so callers read
 * each value exactly as it was stored and must handle null for any entry never filled.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * Top-level wrapper where code and msg describe the reply and data carries its payload; all three
 * stay at their Java defaults (0, null, null) until set.
 */
public class LinkUrlResult {

    /**
     * Integer status of the reply; this class gives it no meaning, so any check on its value lives
     * with the caller.
     */
    private int code;
    private String msg;
    /**
     * Nested payload; getData() returns null when no payload was set, so callers should check it
     * before reading any entry.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested type, so it can be created without an outer LinkUrlResult instance; every
     * member is a String, including ones that read as numbers, times or flags.
     */
    public static class DataBean {
        /**
         * Firmware entries come as a version string and a companion string; no comparison or
         * parsing is done here, so ordering versions is up to the caller.
         */
        private String firmware_version;
        private String firmware_upgrade;
        private String splash_screen;
        /**
         * Kept as a String, not a number, so a caller needing a duration must parse it and handle
         * text that does not parse.
         */
        private String splash_screen_time;
        /**
         * A separate test pair mirrors firmware_version and firmware_upgrade; the two pairs are
         * independent and neither falls back to the other.
         */
        private String test_firmware_version;
        private String test_firmware_upgrade;
        /**
         * Diagnostic database entries come as a version and URL pair for each of eight suffixes
         * (en, fr, de, ru, es, pt, ko, zh); adding a suffix means a new field pair plus its four
         * accessors, and nothing here picks a pair by suffix at run time.
         */
        private String diag_dbver_en;
        private String diag_dburl_en;
        private String diag_dbver_fr;
        private String diag_dburl_fr;
        private String diag_dbver_de;
        private String diag_dburl_de;
        private String diag_dbver_ru;
        private String diag_dburl_ru;
        private String diag_dbver_es;
        private String diag_dburl_es;
        private String diag_dbver_pt;
        private String diag_dburl_pt;
        private String diag_dbver_ko;
        private String diag_dburl_ko;
        private String diag_dbver_zh;
        private String diag_dburl_zh;
        /**
         * Contact entries are split across separate strings for a URL, a phone value and the three
         * parts of an email, each set on its own.
         */
        private String shop_url;
        private String contact_feedback_url;
        private String contact_tel;
        /**
         * The capital R is part of the field and accessor names; renaming it means changing
         * getContact_email_Recipients and setContact_email_Recipients together so the pair stays
         * matched.
         */
        private String contact_email_Recipients;
        private String contact_email_body;
        private String contact_email_title;
        /**
         * home_entrance and home_entrance_lp are two distinct strings; this class does not relate
         * one to the other.
         */
        private String home_entrance;
        private String rules_coins;
        private String withdraw;
        /**
         * wallet_download and wallet_apk are separate strings with separate accessors, so one may
         * be set while the other stays null.
         */
        private String wallet_download;
        private String wallet_apk;
        private String home_entrance_lp;
        private String regtips;
        private String ezdiag_amazon_url;

        /**
         * Accessors are declared in a different order from the fields, so finding one means
         * searching by name rather than by position.
         */
        public String getRegtips() {
            return regtips;
        }

        public void setRegtips(String regtips) {
            this.regtips = regtips;
        }

        public String getHome_entrance_lp() {
            return home_entrance_lp;
        }

        public void setHome_entrance_lp(String home_entrance_lp) {
            this.home_entrance_lp = home_entrance_lp;
        }

        public String getWallet_apk() {
            return wallet_apk;
        }

        public void setWallet_apk(String wallet_apk) {
            this.wallet_apk = wallet_apk;
        }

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

        public String getHome_entrance() {
            return home_entrance;
        }

        public void setHome_entrance(String home_entrance) {
            this.home_entrance = home_entrance;
        }

        /**
         * Each diagnostic getter returns only its own field, with no default to another suffix, so
         * an unset suffix reads as null even when en is filled.
         */
        public String getDiag_dbver_ko() {
            return diag_dbver_ko;
        }

        public void setDiag_dbver_ko(String diag_dbver_ko) {
            this.diag_dbver_ko = diag_dbver_ko;
        }

        public String getDiag_dburl_ko() {
            return diag_dburl_ko;
        }

        public void setDiag_dburl_ko(String diag_dburl_ko) {
            this.diag_dburl_ko = diag_dburl_ko;
        }

        public String getDiag_dbver_pt() {
            return diag_dbver_pt;
        }

        public void setDiag_dbver_pt(String diag_dbver_pt) {
            this.diag_dbver_pt = diag_dbver_pt;
        }

        public String getDiag_dburl_pt() {
            return diag_dburl_pt;
        }

        public void setDiag_dburl_pt(String diag_dburl_pt) {
            this.diag_dburl_pt = diag_dburl_pt;
        }

        public String getDiag_dbver_es() {
            return diag_dbver_es;
        }

        public void setDiag_dbver_es(String diag_dbver_es) {
            this.diag_dbver_es = diag_dbver_es;
        }

        public String getDiag_dburl_es() {
            return diag_dburl_es;
        }

        public void setDiag_dburl_es(String diag_dburl_es) {
            this.diag_dburl_es = diag_dburl_es;
        }

        public String getDiag_dbver_ru() {
            return diag_dbver_ru;
        }

        public void setDiag_dbver_ru(String diag_dbver_ru) {
            this.diag_dbver_ru = diag_dbver_ru;
        }

        public String getDiag_dburl_ru() {
            return diag_dburl_ru;
        }

        public void setDiag_dburl_ru(String diag_dburl_ru) {
            this.diag_dburl_ru = diag_dburl_ru;
        }

        public String getDiag_dbver_de() {
            return diag_dbver_de;
        }

        public void setDiag_dbver_de(String diag_dbver_de) {
            this.diag_dbver_de = diag_dbver_de;
        }

        public String getDiag_dburl_de() {
            return diag_dburl_de;
        }

        public void setDiag_dburl_de(String diag_dburl_de) {
            this.diag_dburl_de = diag_dburl_de;
        }

        public String getDiag_dbver_fr() {
            return diag_dbver_fr;
        }

        public void setDiag_dbver_fr(String diag_dbver_fr) {
            this.diag_dbver_fr = diag_dbver_fr;
        }

        public String getDiag_dburl_fr() {
            return diag_dburl_fr;
        }

        public void setDiag_dburl_fr(String diag_dburl_fr) {
            this.diag_dburl_fr = diag_dburl_fr;
        }

        public String getDiag_dbver_en() {
            return diag_dbver_en;
        }

        public void setDiag_dbver_en(String diag_dbver_en) {
            this.diag_dbver_en = diag_dbver_en;
        }

        public String getDiag_dburl_en() {
            return diag_dburl_en;
        }

        public void setDiag_dburl_en(String diag_dburl_en) {
            this.diag_dburl_en = diag_dburl_en;
        }

        public String getDiag_dbver_zh() {
            return diag_dbver_zh;
        }

        public void setDiag_dbver_zh(String diag_dbver_zh) {
            this.diag_dbver_zh = diag_dbver_zh;
        }

        public String getDiag_dburl_zh() {
            return diag_dburl_zh;
        }

        public void setDiag_dburl_zh(String diag_dburl_zh) {
            this.diag_dburl_zh = diag_dburl_zh;
        }

        public String getTest_firmware_upgrade() {
            return test_firmware_upgrade;
        }

        public void setTest_firmware_upgrade(String test_firmware_upgrade) {
            this.test_firmware_upgrade = test_firmware_upgrade;
        }

        public String getTest_firmware_version() {
            return test_firmware_version;
        }

        public void setTest_firmware_version(String test_firmware_version) {
            this.test_firmware_version = test_firmware_version;
        }

        public String getSplash_screen_time() {
            return splash_screen_time;
        }

        public void setSplash_screen_time(String splash_screen_time) {
            this.splash_screen_time = splash_screen_time;
        }

        public String getSplash_screen() {
            return splash_screen;
        }

        public void setSplash_screen(String splash_screen) {
            this.splash_screen = splash_screen;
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

        /**
         * Last accessor pair, for the final field; like all the others it stores the reference as
         * given, without trimming or checking it.
         */
        public String getEzdiag_amazon_url() {
            return ezdiag_amazon_url;
        }

        public void setEzdiag_amazon_url(String ezdiag_amazon_url) {
            this.ezdiag_amazon_url = ezdiag_amazon_url;
        }
    }
}
