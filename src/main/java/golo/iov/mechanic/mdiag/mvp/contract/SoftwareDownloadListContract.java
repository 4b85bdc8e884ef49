/*
 * Describes a download-list view that shows a registration dialog, accepts a list adapter and
 * exposes RxPermissions; its model declares no methods.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

public interface SoftwareDownloadListContract {

    // For mvp
    interface View extends BaseView {

        /**
         * 显示注册对话框
         */
        void showDiaglog();

        /**
         * 设置适配器
         * @param adapter
         */
        void setAdapter(DefaultAdapter adapter);

        /**
         * Hands callers the RxPermissions object for asking Android runtime permissions.
         */
        RxPermissions getRxPermissions();
    }

    // For mvp
    interface Model extends IModel {

    }
}
