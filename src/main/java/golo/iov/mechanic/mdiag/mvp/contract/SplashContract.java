package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * <p>
 * 说明：
 * <p>闪屏界面</p>
 */
public interface SplashContract {

    // For mvp
    interface View extends BaseView {


        /**
         * 显示广告页
         *
         * @param url
         */
        void showAd(String url);

        /**
         * 显示剩余时间
         *
         * @param time
         */
        void showTime(String time);

        /**
         * Starts navigation to the screen named by target.
         */
        void LaunchActivity(String target);

        /**
         * Callback for the permission request made with the object from getRxPerissions.
         */
        void onRequestPermissionSuccess();

        /**
         * 请求权限
         */
        RxPermissions getRxPerissions();
    }

    // For mvp
    interface Model extends IModel {

    }
}
