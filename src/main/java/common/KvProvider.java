/*
 * Fetches a remote key/value configuration over HTTP with OkGo, picks the language-specific
 * database entries using the device locale, and stores each value through DataHelper.SetStringSF.
 * The request is asynchronous: getkv returns at once, and the result arrives later in onSuccess or
 * onError, which report to the CallBack passed to getkv.
 */
package common;

import android.content.Context;
import android.widget.Toast;

import com.jess.arms.utils.DataHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import golo.iov.mechanic.mdiag.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import twitter4j.JSONException;
import twitter4j.JSONObject;

public class KvProvider {
    /**
     * Supplies resources and the locale, serves as the storage context, and is the context for the
     * Toast in onError.
     */
    private Context mApplication;
    /**
     * Set only by setCallBack; the handlers in getkv use getkv's own callBack parameter, which
     * shadows this field.
     */
    private CallBack callBack;
    public KvProvider(Context mApplication) {
        this.mApplication = mApplication;
    }

    public void getkv(final CallBack callBack) {
        Map<String, String> parasm = new HashMap<String, String>();
        parasm.put("app_id", "142");
        // The language code selects the per-language keys; for example, an "en" locale reads
        // "diag_dbver_en" and "diag_dburl_en". It is read once before the request is sent.
        final String language = mApplication.getResources().getConfiguration().locale.getLanguage().toLowerCase();

        OkGo.get("https://config.example/?action=config_service.appkv")
                .params(parasm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only code 0 counts as success; any other code ends the handler
                            // without storing anything or calling either callback method.
                            int code = (int) jsonObject.get("code");
                            if (code == 0) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // Each get() throws JSONException if its key is missing; all reads
                                // finish before the first write, so one missing key means nothing
                                // is stored and onDbUrlSuccess is not called.
                                String db_ver = (String) jsonObject1.get("diag_dbver_"+language);
                                String db_url = (String) jsonObject1.get("diag_dburl_"+language);
                                String s1 = (String) jsonObject1.get("home_entrance");
                                String home_text = (String) jsonObject1.get("home_entrance_lp");
                                String wallet_url = (String) jsonObject1.get("wallet_apk");
                                String wallet_des  = (String) jsonObject1.get("wallet_download");
                                String rules_coins = (String) jsonObject1.get("rules_coins");
                                String withdraw = (String) jsonObject1.get("withdraw");
                                String firmware_version = (String) jsonObject1.get("firmware_version");
                                String firmware_upgrade = (String) jsonObject1.get("firmware_upgrade");
                                String url = (String) jsonObject1.get("shop_url");
                                String splash = (String) jsonObject1.get("splash_screen");
                                String splash_time = (String) jsonObject1.get("splash_screen_time");
                                String regtips = (String) jsonObject1.get("regtips");
                                // Stored keys do not always match the JSON names: "home" holds
                                // home_entrance_lp, "dpuVersion" holds firmware_version,
                                // "wallet_des" holds wallet_apk, and "wallet_subscription" holds
                                // wallet_download. Readers must use the stored names.
                                DataHelper.SetStringSF(mApplication, "home", home_text);
                                //将URL,数据库版本写入sp
                                DataHelper.SetStringSF(mApplication, "db_url_ver", db_ver);
                                DataHelper.SetStringSF(mApplication, "db_url", db_url);
                                DataHelper.SetStringSF(mApplication, "firmware_upgrade", firmware_upgrade);
                                DataHelper.SetStringSF(mApplication, "dpuVersion", firmware_version);
                                DataHelper.SetStringSF(mApplication, "shop_url", url);
                                DataHelper.SetStringSF(mApplication, "splah_url", splash);
                                DataHelper.SetStringSF(mApplication, "splah_time", splash_time);
                                DataHelper.SetStringSF(mApplication, "wallet_rules", rules_coins);
                                DataHelper.SetStringSF(mApplication, "wallet_withdraw", withdraw);
                                DataHelper.SetStringSF(mApplication, "wallet_des", wallet_url);
                                DataHelper.SetStringSF(mApplication, "wallet_subscription", wallet_des);
                                DataHelper.SetStringSF(mApplication, "regtips", regtips);
                                // Only the database URL and version are passed back; the other
                                // values are reachable only through the stored entries.
                                if (callBack!=null)
                                    callBack.onDbUrlSuccess(db_url,db_ver);
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged; no callback runs and no message is
                            // shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or HTTP failure the user sees a short network-warning
                        // toast, and then onFailure runs if a callback was given.
                        super.onError(call, response, e);
                        Toast.makeText(mApplication, mApplication.getResources().getString(R.string.network_warning), Toast.LENGTH_SHORT).show();
                        if (callBack != null)
                            callBack.onFailure();
                    }
                });
    }

    /**
     * Receives the outcome of getkv. onDbUrlSuccess runs only after every value is stored;
     * onFailure runs only on request errors, not on parse errors or non-zero codes.
     */
    public interface CallBack {
        public void onDbUrlSuccess(String url, String ver);

        public void onFailure();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
