/*
 * Backs a special-tools screen whose view can prompt for vehicle registration, take an adapter,
 * switch its loading layout by index, show a list of software to download, show an update dialog
 * and perform an update from UpdateInfo.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface SpecialToolsContract {

    // For mvp
    interface View extends BaseView {


        /**
         * 如果没有注册车辆弹框
         */
        void showRegisterDiaglog();


        /**
         * 设置适配器
         *
         * @param adapter
         */
        void setAdapter(DefaultAdapter adapter);


        /**
         * 设置加载布局
         *
         * @param index 加载状态
         */
        void setLoadingLayout(int index);


        /**
         * 显示 下载页面
         */
        void showDownloadData(List<DiagSoftBaseInfoDTO> downloadData);

        /**
         * 显示更新对话框
         */
        void showUpdateGoloDialogBefore();

        /**
         * 更新golo
         *
         * @param data
         */
        void updateGolo(UpdateInfo data);
    }

    // For mvp
    interface Model extends IModel {


        /**
         * Checks for an update using a map of string request parameters; the effect of the cancel
         * flag is left to the implementing model, and the result payload is typed only as Object.
         */
        Observable<BaseResult<Object>> checkGoloUpte(Map<String, String> map,boolean cancel);
    }


}
