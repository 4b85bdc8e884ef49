/*
 * Shows the details of one software item whose id arrives in the "id" intent extra. onCreate binds
 * the views and asks SoftUpdateInterface for the detail. When the callback reports state code 4
 * with a non-null body, setData fills in the name, version, date and HTML description. The
 * interface object is destroyed in onDestroy.
 */
package com.renvenix.technician.golo3.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.search.SearchBaseActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.SoftUpdateInterface;
import com.renvenix.technician.golo3.business.model.SoftUpdateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 软件详情界面
 * 
 */
public class TechnicianSoftUpdateActivity extends SearchBaseActivity {

    private TextView soft_name;
    private TextView technician_soft_version;
    private TextView technician_soft_time;
    private WebView technician_soft_desc;
    private String id = "";
    private SoftUpdateInterface softUpdateInterface;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        initView(R.string.event_detail, R.layout.technician_soft_update_layout, new int[0]);

        soft_name = (TextView) findViewById(R.id.soft_name);
        technician_soft_version = (TextView) findViewById(R.id.technician_soft_version);
        technician_soft_time = (TextView) findViewById(R.id.technician_soft_time);
        technician_soft_desc = (WebView) findViewById(R.id.technician_soft_desc);

        // If the extra is absent the id is null, and it goes into the request map as is.
        id = getIntent().getStringExtra("id");
        softUpdateInterface = new SoftUpdateInterface(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        softUpdateInterface.getSoftDetail(params, new HttpResponseEntityCallBack<SoftUpdateInfo>() {
            @Override
            public void onResponse(int state_code, int business_code, int status_code, String msg,
                    SoftUpdateInfo responseInfo) {
                // Any other state code, or a null body, leaves the views as they were inflated.
                if (4 == state_code && responseInfo != null) {
                    setData(responseInfo);
                }
            }
        });
    }

    private void setData(SoftUpdateInfo softUpdateInfo) {
        soft_name.setText(softUpdateInfo.getSubject());
        technician_soft_version.setText(softUpdateInfo.getVersion_no());
        if (!StringUtils.isEmpty(softUpdateInfo.getCreate_time())) {
            // create_time holds seconds, and multiplying by 1000 gives the milliseconds the
            // formatter expects. For example, "1500000000" becomes 1500000000000L. Long.parseLong
            // throws NumberFormatException on non-numeric text.
            technician_soft_time.setText(DateUtil.getSimpleDateFormat("yyyy-MM-dd",
                    Long.parseLong(softUpdateInfo.getCreate_time()) * 1000L));
        }
        technician_soft_desc.setBackgroundColor(resources.getColor(com.renvenix.golo3.map.R.color.gray_bg_color));
        // A null base URL with the "text/html" type renders the description string itself as UTF-8
        // HTML.
        technician_soft_desc.loadDataWithBaseURL(null, softUpdateInfo.getSoft_desc(),
                "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the pending request object is released when the screen
        // goes away.
        softUpdateInterface.destroy();
    }
}
