/*
 * Contract for password recovery: the model asks for a verification code to be sent using a string
 * map, and the view reports the outcome.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

public interface FindPasswordContract {
    interface View extends BaseView {
        void showNextBtn(boolean enable);
        void showDelImg(boolean show);

        /**
         * Failure carries a code and a message; success carries nothing.
         */
        void sendVerifyCodeFailed(int code, String msg);
        void sendVerifyCodeSucceed();
    }
    interface Model extends IModel {
        Observable<BaseResult<Object>> reqSendVerifyCode(Map<String, String> body);
    }
}
