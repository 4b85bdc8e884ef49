/*
 * Contract for login: the model posts a string-map body and returns LoginData, and the view
 * enables or disables login, reports the outcome and can show an alert.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;

import java.util.Map;

import rx.Observable;

public interface LoginContract {
    interface View extends BaseView {

        void enableLogin(boolean enable);

        void loginFailed(String msg);

        void loginSucceed();
        void showAlertDiaglog();
        /**
         * Exposes the view's RxPermissions for permission requests made by code holding only this
         * interface.
         */
        RxPermissions getRxPermissions();


    }
    interface Model extends IModel {
        Observable<BaseResult<LoginData>> login(Map<String, String> body);
    }
}
