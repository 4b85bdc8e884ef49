/*
 * Contract for a password change: the view is told whether input checks passed and whether the
 * map-based changePassword request succeeded.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

public interface ChangePasswordContract {

    interface View extends BaseView {
        void checkInputSucceed();

        void checkInputFailed(String message);

        void changePasswordSucceed();

        /**
         * Carries the failure code alongside the message, unlike checkInputFailed.
         */
        void changePasswordFailed(int code ,String message);

    }

    interface Model extends IModel {

        Observable<BaseResult<Object>> changePassword(Map<String, String> body);
    }
}
