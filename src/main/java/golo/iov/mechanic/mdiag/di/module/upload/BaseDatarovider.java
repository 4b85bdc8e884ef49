/*
 * Fills one shared BaseInfoContentEntity with report header values: fixed identifiers, the DPU
 * version kept in shared preferences, the current UI language, the app version and, when a
 * location is known, the device latitude and longitude. provideData is static and reuses the same
 * entity on every call, overwriting each field it sets, so a caller holding an earlier result sees
 * the new values. getInstance returns a lazily created singleton, but provideData does not use it.
 */
package golo.iov.mechanic.mdiag.di.module.upload;

import android.location.Location;

import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.UiUtils;

import common.WEApplication;
import common.utils.LocationUtils;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseInfoContentEntity;

public class BaseDatarovider {
    private BaseDatarovider() {

    }

    private static BaseDatarovider provider = null;
    /**
     * Created on the first provideData call and reused by every later call.
     */
    private static BaseInfoContentEntity entity = null;

    public static BaseDatarovider getInstance() {
        // The check and the creation both happen under the class lock, so concurrent first calls
        // get the same instance.
        synchronized (BaseDatarovider.class) {
            if (provider == null) {
                provider = new BaseDatarovider();
            }
        }
        return provider;
    }

    public static BaseInfoContentEntity provideData() {
        if (entity == null) {
            entity = new BaseInfoContentEntity();
        }

        entity.setApp_id("142");
        entity.setReport_type("E");
        entity.setSoftpackageid("EOBD2");
        // Reads the string saved under the key dpuVersion and passes on whatever DataHelper
        // returns when nothing is stored.
        String dpuver = DataHelper.getStringSF(WEApplication.getContext(), "dpuVersion");
        entity.setDiagnose_soft_ver(dpuver);
        // Takes the language code of the current configuration's locale, for example zh or en.
        String country = UiUtils.getResources().getConfiguration().locale.getLanguage();//语言编号
        entity.setLanguage(country);
        entity.setMetric("");

        entity.setProduct_url("");
        entity.setPro_serial_no("");
        entity.setTerminal_serial_no("");//设备号
        entity.setApp_ver(WEApplication.APP_VERSION);//app版本号

        entity.setGpstype("ST");

        Location location_gps = LocationUtils.getLocation(WEApplication.getContext());

        // Without a location, all four coordinate fields are set to empty strings so values from
        // an earlier call are not carried over.
        if (null != location_gps) {

            double latitude = location_gps.getLatitude();
            double longitude = location_gps.getLongitude();
            // The same position is written as both the technician and the user coordinates.
            entity.setTechnician_lat(String.valueOf(latitude));
            entity.setUser_lon(String.valueOf(longitude));
            entity.setTechnician_lon(String.valueOf(longitude));
            entity.setUser_lat(String.valueOf(latitude));
        } else {
            entity.setTechnician_lat("");
            entity.setUser_lon("");
            entity.setTechnician_lon("");
            entity.setUser_lat("");
        }
        entity.setSystem_ver("");
        entity.setRemote_tech_advise("");
        entity.setRemote_tech_id("");
        return entity;
    }
}
