/*
 * Translates the device's default Locale into the language codes the app uses: a lowercase type,
 * an uppercase code for diagnosis requests and a numeric server id, and maps that id back to a
 * display name or an uppercase code. getLanId builds on getLanguage, so the two must change
 * together. getLanguageName and getLanguage(int) switch over the same id set, so a new id needs a
 * case in each. Locales outside the handled list fall back to English in every forward mapping,
 * while both reverse mappings return an empty string for an unknown id.
 */
package common.utils;

import android.content.Context;

import golo.iov.mechanic.mdiag.R;

import java.util.Locale;

/**
 * 语言
 */
public class LanguageUtils {


    /**
     * 获取当前所选语言 与type对应
     */
    public static String getLanguage() {
        // Only the language part of the default locale is read here; the country is consulted only
        // for Chinese, so for example fr_CA and fr_FR both yield "fr".
        String language = Locale.getDefault().getLanguage().toString();

        // English is the fallback, so any language not matched by the chain below, such as Hindi,
        // returns "en".
        String type = "en";

        // equalsIgnoreCase makes the match independent of the case Locale reports; each branch
        // returns the same two letters in lowercase, apart from Chinese.
        if (language.equalsIgnoreCase("IT")) {
            type = "it";
        }
        else if (language.equalsIgnoreCase("EN")) {
            type = "en";
        }
        else if (language.startsWith("zh")) {
            // Only the country CN gives simplified "zh"; every other Chinese locale, including TW,
            // HK, SG or one with no country, gives "zh_tw".
            if (Locale.getDefault().getCountry().equalsIgnoreCase("cn")) {
                type = "zh";
            }
            else {
                type = "zh_tw";
            }
        }
        else if (language.equalsIgnoreCase("DE")) {
            type = "de";
        }
        else if (language.equalsIgnoreCase("JA")) {
            type = "ja";
        }
        else if (language.equalsIgnoreCase("RU")) {
            type = "ru";
        }
        else if (language.equalsIgnoreCase("FR")) {
            type = "fr";
        }
        else if (language.equalsIgnoreCase("ES")) {
            type = "es";
        }
        else if (language.equalsIgnoreCase("PT")) {
            type = "pt";
        }
        else if (language.equalsIgnoreCase("PL")) {
            type = "pl";
        }
        else if (language.equalsIgnoreCase("TR")) {
            type = "tr";
        }
        else if (language.equalsIgnoreCase("NL")) {
            type = "nl";
        }
        else if (language.equalsIgnoreCase("EL")) {
            type = "el";
        }
        else if (language.equalsIgnoreCase("HU")) {
            type = "hu";
        }
        else if (language.equalsIgnoreCase("AR")) {
            type = "ar";
        }
        else if (language.equalsIgnoreCase("DA")) {
            type = "da";
        }
        else if (language.equalsIgnoreCase("KO")) {
            type = "ko";
        }
        else if (language.equalsIgnoreCase("FA")) {
            type = "fa";
        }
        else if (language.equalsIgnoreCase("RO")) {
            type = "ro";
        }
        else if (language.equalsIgnoreCase("SR")) {
            type = "sr";
        }
        else if (language.equalsIgnoreCase("FI")) {
            type = "fi";
        }
        else if (language.equalsIgnoreCase("SV")) {
            type = "sv";
        }
        else if (language.equalsIgnoreCase("CS")) {
            type = "cs";
        }
        // The result is one of the string keys matched by the switch in getLanId, so a new value
        // added here also needs a case there or it falls back to 1001.
        return type;
    }

    /**
     * 诊断接口使用的语言类型
     */
    public static String getLanguageForDiagnos(){
        // Like getLanguage, this reads the default locale on each call, so it follows a locale
        // change without caching.
        String language = Locale.getDefault().getLanguage().toString();

        // Unmatched languages fall back to "EN" here, matching the "en" fallback of getLanguage.
        String type = "EN";

        if (language.equalsIgnoreCase("IT")) {
            type = "IT";
        }
        else if (language.equalsIgnoreCase("EN")) {
            type = "EN";
        }
        else if (language.startsWith("zh")) {
            // The Chinese split differs from getLanguage: only TW, HK and MO give "HK", and every
            // other country, including SG or none, gives "CN"; so zh_SG yields "zh_tw" from
            // getLanguage but "CN" here.
            if (Locale.getDefault().getCountry().equalsIgnoreCase("TW") ||
                    Locale.getDefault().getCountry().equalsIgnoreCase("HK") ||
                    (
                            Locale.getDefault().getCountry().equalsIgnoreCase("MO")
                    )
                    ) {
                type = "HK";
            }
            else {
                // Simplified Chinese uses the code "CN" rather than the "zh" used by getLanguage.
                type = "CN";
            }
        }
        else if (language.equalsIgnoreCase("DE")) {
            type = "DE";
        }
        else if (language.equalsIgnoreCase("JA")) {
            // Several codes here differ from the plain language code: Japanese gives "JP" and
            // Greek gives "GR".
            type = "JP";
        }
        else if (language.equalsIgnoreCase("RU")) {
            type = "RU";
        }
        else if (language.equalsIgnoreCase("FR")) {
            type = "FR";
        }
        else if (language.equalsIgnoreCase("ES")) {
            type = "ES";
        }
        else if (language.equalsIgnoreCase("PT") ||
                (
                        language.equalsIgnoreCase("BR")
                )
                ) {
            // Besides PT, the code BR is also accepted as the language and mapped to "PT"; the
            // branches below do the same for GR, EG, DK, IR, RS, SE and CZ.
            type = "PT";
        }
        else if (language.equalsIgnoreCase("PL")) {
            type = "PL";
        }
        else if (language.equalsIgnoreCase("TR")) {
            type = "TR";
        }
        else if (language.equalsIgnoreCase("NL")) {
            type = "NL";
        }
        else if (language.equalsIgnoreCase("EL") || language.equalsIgnoreCase("GR")) {
            type = "GR";
        }
        else if (language.equalsIgnoreCase("HU")) {
            type = "HU";
        }
        else if (language.equalsIgnoreCase("AR") ||
                (
                        language.equalsIgnoreCase("EG")
                )
                ) {
            type = "AR";
        }
        else if (language.equalsIgnoreCase("DA") ||
                (
                        language.equalsIgnoreCase("DK")
                )
                ) {
            type = "DA";
        }
        else if (language.equalsIgnoreCase("KO")) {
            type = "KO";
        }
        else if (language.equalsIgnoreCase("FA") ||
                (
                        language.equalsIgnoreCase("IR")
                )
                ) {
            type = "FA";
        }
        else if (language.equalsIgnoreCase("RO")) {
            type = "RO";
        }
        else if (language.equalsIgnoreCase("SR") ||
                (
                        language.equalsIgnoreCase("RS")
                )
                ) {
            type = "SR";
        }
        else if (language.equalsIgnoreCase("FI")) {
            type = "FI";
        }
        else if (language.equalsIgnoreCase("SV") ||
                (
                        language.equalsIgnoreCase("SE")
                )
                ) {
            type = "SV";
        }
        else if (language.equalsIgnoreCase("CS") ||
                (
                        language.equalsIgnoreCase("CZ")
                )
                ) {
            type = "CS";
        }
        // The result is always an uppercase code, "EN" when nothing matched.
        return type;
    }

    /**
     * 返回服务器对应数字代码
     */
    public static int getLanId() {
        // The initial 1001 is overwritten by every path through the switch, since the default case
        // sets it to 1001 as well.
        int type = 1001;
        // The numeric id is derived from the lowercase type, not from the locale directly, so it
        // shares that method's Chinese split: zh_CN gives 1002 and any other Chinese locale gives
        // 221.
        String language = getLanguage();
        // A switch on a String compares with equals, so the case labels must match the exact
        // lowercase values getLanguage returns; for example a Japanese locale yields "ja", which
        // maps to 2.
        switch (language){
            case "de":
                type = 1;
                break;
            case "ja":
                type = 2;
                break;
            case "ru":
                type = 3;
                break;
            case "fr":
                type = 4;
                break;
            case "es":
                type = 5;
                break;
            case "pt":
                type = 6;
                break;
            case "pl":
                type = 7;
                break;
            case "tr":
                type = 8;
                break;
            case "nl":
                type = 9;
                break;
            case "el":
                type = 10;
                break;
            case "hu":
                type = 11;
                break;
            case "ar":
                type = 12;
                break;
            case "da":
                type = 13;
                break;
            case "ko":
                type = 14;
                break;
            case "fa":
                type = 15;
                break;
            case "ro":
                type = 16;
                break;
            case "sr":
                type = 17;
                break;
            case "fi":
                type = 18;
                break;
            case "sv":
                type = 19;
                break;
            case "cs":
                type = 20;
                break;
            case "zh_tw":
                // Traditional Chinese uses 221 and the three ids 1001 to 1003 cover English,
                // Chinese and Italian, while 1 to 20 cover the other languages.
                type = 221;
                break;
            case "it":
                type = 1003;
                break;
            case "en":
                type = 1001;
                break;
            case "zh":
                type = 1002;
                break;
            // Unreachable with the current getLanguage, since every value it returns has a case;
            // it keeps 1001 if a new type is added there without a case here.
            default:
                type = 1001;
                break;
        }
        return type;
    }

    /**
     * 根据语言数字代码返回语言名称
     */
    public static String getLanguageName(Context context, int lanId) {
        // An id with no case below, for example 0 or 21, leaves the name as an empty string.
        String lanName = "";
        // The ids are the same ones produced by getLanId, so getLanguageName(context, getLanId())
        // names the current device language from the app's string resources.
        switch (lanId) {
            case 1:
                // Each case reads a localized resource through the given Context, so the name
                // appears in the app's current UI language, not in the language it names.
                lanName = context.getResources().getText(R.string.deyu).toString();
                break;
            case 2:
                lanName = context.getResources().getText(R.string.riyu).toString();
                break;
            case 3:
                lanName = context.getResources().getText(R.string.eyu).toString();
                break;
            case 4:
                lanName = context.getResources().getText(R.string.fayu).toString();
                break;
            case 5:
                lanName = context.getResources().getText(R.string.xibanya).toString();
                break;
            case 6:
                lanName = context.getResources().getText(R.string.putaoya).toString();
                break;
            case 7:
                lanName = context.getResources().getText(R.string.bolan).toString();
                break;
            case 8:
                lanName = context.getResources().getText(R.string.tuerqi).toString();
                break;
            case 9:
                lanName = context.getResources().getText(R.string.helan).toString();
                break;
            case 10:
                lanName = context.getResources().getText(R.string.xila).toString();
                break;
            case 11:
                lanName = context.getResources().getText(R.string.xiongyali).toString();
                break;
            case 12:
                lanName = context.getResources().getText(R.string.alabo).toString();
                break;
            case 13:
                lanName = context.getResources().getText(R.string.danmai).toString();
                break;
            case 14:
                lanName = context.getResources().getText(R.string.hanyu).toString();
                break;
            case 15:
                lanName = context.getResources().getText(R.string.bosi).toString();
                break;
            case 16:
                lanName = context.getResources().getText(R.string.luomaniya).toString();
                break;
            case 17:
                lanName = context.getResources().getText(R.string.saierweiya).toString();
                break;
            case 18:
                lanName = context.getResources().getText(R.string.fenlan).toString();
                break;
            case 19:
                lanName = context.getResources().getText(R.string.ruidian).toString();
                break;
            case 20:
                lanName = context.getResources().getText(R.string.jieke).toString();
                break;
            case 221:
                lanName = context.getResources().getText(R.string.fanti).toString();
                break;
            case 1003:
                lanName = context.getResources().getText(R.string.yidali).toString();
            break;
            case 1001:
                lanName = context.getResources().getText(R.string.english).toString();
                break;
            case 1002:
                lanName = context.getResources().getText(R.string.chinese).toString();
                break;
        }
        // The returned name is never null: either a resource text or the empty string.
        return lanName;
    }

    /**
     * Reverse of getLanId into the uppercase codes of getLanguageForDiagnos, so for a Japanese
     * locale getLanguage(getLanId()) gives 2 and then "JP".
     */
    public static String getLanguage(int lanId){
        // An unknown id falls through to the default case and returns this empty string.
        String lan = "";
        switch (lanId) {
            case 1:
                lan = ("DE");
                break;
            case 2:
                lan = ("JP");
                break;
            case 3:
                lan = ("RU");
                break;
            case 4:
                lan = ("FR");
                break;
            case 5:
                lan = ("ES");
                break;
            case 6:
                lan = ("PT");
                break;
            case 7:
                lan = ("PL");
                break;
            case 8:
                lan = ("TR");
                break;
            case 9:
                lan = ("NL");
                break;
            case 10:
                // Greek gives "EL" here, while getLanguageForDiagnos returns "GR" for a Greek
                // locale, so the two paths do not produce the same code for id 10.
                lan = ("EL");
                break;
            case 11:
                lan = ("HU");
                break;
            case 12:
                lan = ("AR");
                break;
            case 13:
                lan = ("DA");
                break;
            case 14:
                lan = ("KO");
                break;
            case 15:
                lan = ("FA");
                break;
            case 16:
                lan = ("RO");
                break;
            case 17:
                lan = ("SR");
                break;
            case 18:
                lan = ("FI");
                break;
            case 19:
                lan = ("SV");
                break;
            case 20:
                lan = ("CS");
                break;
            case 221:
                // Id 221 maps to "HK", the same code getLanguageForDiagnos uses for TW, HK and MO
                // locales.
                lan = ("HK");
                break;
            case 1003:
                lan = ("IT");
                break;
            case 1001:
                lan = ("EN");
                break;
            case 1002:
                lan = ("CN");
                break;
            default:
                break;
        }
        return lan;
    }

}
