/*
 * Shows the installed app's version name with a "V" prefix and hides a button that clears the
 * app's own user data. A long press on the version text makes that button visible. The onclick
 * handler passes this app's package name to clearAppUserData, which runs the package manager's
 * clear command through execRuntimeProcess and logs whether a process was started.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;

import java.io.IOException;

@Router("AboutVersion")
public class AboutVersionActivity extends BaseToolBarActivity {

    @NonNull @BindView(R.id.version) TextView version;
    @NonNull @BindView(R.id.btn_clear_data) Button clean;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void initView() {
        initUI(R.layout.about_version_layout,R.string.about_version);
    }

    @Override
    protected void initData() {
        try {
            // getPackageInfo is asked with flags 0 because only versionName is read. If it throws
            // NameNotFoundException, the long-press listener below is never attached, so the clear
            // button cannot be revealed.
            version.setText("V"+getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
            version.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clean.setVisibility(View.VISIBLE);
                    // Returning false leaves the long click unconsumed; the visibility change has
                    // already been made.
                    return false;
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onclick(View view){
        clearAppUserData(getPackageName());
    }

    /**
     * Clear app user data
     *
     * @param packageName package whose data is cleared
     */
    public static Process clearAppUserData(String packageName) {
        // A null process means exec threw. SUCCESS only means a process was started, because this
        // method neither waits for it nor reads its exit code.
        Process p = execRuntimeProcess("pm clear " + packageName);
        if (p == null) {
            Log.d("lee", "Clear app data packageName:" + packageName + ", FAILED !");
        }else {
            Log.d("lee", "Clear app data packageName:" + packageName + ", SUCCESS !");
        }

        return p;
    }

    /**
     * Execute runtime command
     *
     * @param commond command line to run
     */
    public static Process execRuntimeProcess(String commond) {
        Process p = null;
        try {
            // Runtime.exec splits the command string on whitespace, so the package name must
            // contain no spaces. On IOException, p stays null and is returned as null.
            p = Runtime.getRuntime().exec(commond);
        } catch (IOException e) {
            Log.d("lee", "exec Runtime commond:" + commond + ", IOException" + e);
            e.printStackTrace();
        }
        Log.d("lee", "exec Runtime commond:" + commond + ", Process:" + p);
        return p;
    }



}
