/*
 * Contract for checking a verification code: the model sends it in a string map and the view
 * reports success or failure.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

public interface EmailVerifyContract {




    interface View extends BaseView {

        void showNextBtn(boolean b);

        void verifySucceed();

        /**
         * Failure carries the result code and message so the view can show the reason.
         */
        void verifyFailed(int code, String msg);
    }

    interface Model extends IModel {

        Observable<BaseResult<Object>> verifyVerifyCode(Map<String, String> body);
    }
}
