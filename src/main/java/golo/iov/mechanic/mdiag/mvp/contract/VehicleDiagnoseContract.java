/*
 * Drives a vehicle diagnosis screen. Its view shows diagnosis software entries, exposes
 * RxPermissions, can prompt to buy a package or register a vehicle, takes an adapter, switches its
 * loading layout and handles an update dialog and an update from UpdateInfo. The model queries the
 * latest software and checks for updates.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface VehicleDiagnoseContract {

    // For mvp
    interface View extends BaseView {

        void showData(List<DiagSoftBaseInfoDTO> datas);

        RxPermissions getRxPermissions();

        /**
         * 显示购买套餐
         */
        void showBuyPackageDialog();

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
         * Uses the same entity and response types as queryLatestDiagSofts in
         * UpdateSoftwareContract.
         */
        Observable<QueryLatestDiagSoftResponse> queryLatestDiagSofts(QueryLatestDiagSoftsEntity queryLatestDiagSoftsEntity);

        /**
         * Declared with the same name, string-map parameters and cancel flag as in
         * SpecialToolsContract, returning untyped BaseResult data.
         */
        Observable<BaseResult<Object>> checkGoloUpte(Map<String, String> map,boolean cancel);
    }
}
