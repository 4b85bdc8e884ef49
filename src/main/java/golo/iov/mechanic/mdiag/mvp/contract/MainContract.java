/*
 * Contract for the main screen, the largest here. The model declares eleven calls, mixing typed
 * entity/response pairs with string-map bodies that return BaseResult. The view receives a home
 * adapter, handles taps on home entries, and shows the update, register, default and buy-package
 * dialogs.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisterProductNoParamsEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisterProductNoParamsResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.HomeEntranceEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ProductDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegistedSerialInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegistedSerialNoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntitySimply;

import java.util.Map;

import rx.Observable;

public interface MainContract {
    interface View extends BaseView {
        /**
         * Exposes the view's RxPermissions so code holding only this interface can request runtime
         * permissions.
         */
        RxPermissions getRxPermissions();
        void setAdapter(DefaultAdapter adapter);

        /**
         * Receives the HomeEntranceEntity of a clicked item; what that opens is up to the
         * implementing view.
         */
        void onRecylerClick(HomeEntranceEntity item);

        /**
         * Takes UpdateInfo plus a boolean force flag; how force changes the prompt is defined by
         * the implementing view.
         */
        void updateGolo(UpdateInfo updateInfo, boolean force);
        void loginOut();// 退出登录
        void showRegisterDiaglog();
        void showUpdateGoloDialogBefore();
        /**
         * Varargs: callers may pass zero, one or several ProductDTO values, which arrive as an
         * array that is empty when none are passed.
         */
        void showDefaultSerino( boolean f, ProductDTO... product);
        void showBuyPackageDialog();
    }
    interface Model extends IModel {
        Observable<CheckProductSysConfResponse> checkProductSysConf(CheckProductSysConfEntity entity);
        /**
         * Takes a boolean beside the string-map body, so the request can vary on it apart from the
         * map.
         */
        Observable<BaseResult<Object>> checkGoloUpte(Map<String, String> body, boolean isZh);
        Observable<RegistedSerialInfoResponse> getRegisteredSerialNo(RegistedSerialNoEntity entity);
        /**
         * Besides the entity, takes vin and model strings as separate arguments rather than inside
         * the entity.
         */
        Observable<GetRegisterProductNoParamsResponse> getRegisteredProducts(GetRegisterProductNoParamsEntity entity, String vin, String model);

        Observable<GetCarListWithSerialResponse> getCarListWithSerial(GetCarListWithSerialEntity entity);

        Observable<GetDownloadBinMaxVersionResponse> getBinFileMaxVersionForEzDiag(GetDownloadBinMaxVersionEntity entity);

        Observable<QueryToolSoftwareInfoResponse> queryToolSoftwareInfo(QueryToolSoftwareInfoEntity entity);

        Observable<QueryLatestDiagSoftResponse> queryLatestDiagSofts(QueryLatestDiagSoftsEntity entity);
        Observable<BaseResult<Object>> getWalletPath(Map<String, String> body);

        /**
         * Same signature as in BoxManageContract's model, so one implementation could satisfy
         * both.
         */
        Observable<GetRegisteredProductsByClienTypeResponse>getRegisteredProductsByClienType(GetRegisteredProductsByClienTypeEntity entity);
        /**
         * Returns a ReportEntitySimply payload, the only typed BaseResult among this model's
         * map-based calls.
         */
        Observable<BaseResult<ReportEntitySimply>> getReportDetail(Map<String, String> body);
    }
}
