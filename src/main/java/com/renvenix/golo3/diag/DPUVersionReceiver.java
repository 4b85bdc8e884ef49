/*
 * Listens for a DPU_VERSION broadcast for one serial number and logs the reported version. It
 * rewrites the saved comma-separated version record with the new version as its first field,
 * keeping the old second field. When the reported version differs from that second field, it
 * passes the new version to uploadDownloadBINVersion.
 */
package com.renvenix.golo3.diag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.utils.ConnectorTool;

public class DPUVersionReceiver extends BroadcastReceiver {
    private String serialNo;
    public DPUVersionReceiver(String serialNo) {
        this.serialNo = serialNo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("DPU_VERSION")) {
            String dpuVersion = intent.getStringExtra("dpuVersion");
            GoloLog.d("golo", "DPU_VERSION : " + dpuVersion);
            // The saved record must hold at least two comma-separated fields, because versions[1]
            // is both kept in the rewrite and compared below.
            String[] versions = ConnectorTool.getDpuVersionInfo(serialNo).split(",");
            ConnectorTool.saveDpuVersionInfo(serialNo, String.format("%s,%s", dpuVersion, versions[1]));
            if (!dpuVersion.equals(versions[1])) {
                ConnectorTool.uploadDownloadBINVersion(new ConnectorManagerInterface(context), serialNo, dpuVersion);
            }
        }
    }
}
