/*
 * Links a password-reset view, which enables its confirm button and is told of success or of
 * failure with a code and message, to a model that submits the reset.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

public interface ResetPasswordContract {

    // For mvp
    interface View extends BaseView {

       /**
        * 启用确认修改按钮
        */
       void enableConfirmBtn(boolean isEnable);
       
      /**
       * 修改密码成功
       */
       void resetSucceed();
       
       /**
        * 修改密码失败
        */
        void resetFailed(int errorCode,String errMsg);

    }

    // For mvp
    interface Model extends IModel {

        /**
         * The result payload is typed only as Object.
         */
        Observable<BaseResult<Object>> resetPassword(Map<String, String> map);
    }
}
