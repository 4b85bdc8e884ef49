package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterData;

import java.util.Map;

import rx.Observable;

/**
 * <p>
 * 说明：
 * <p>设置登录密码 </p>
 */
public interface SetPasswordContract {

    // For mvp
    interface View extends BaseView {

        /**
         * 显示下一步按钮
         *
         * @param isShow
         */
        void showNextBtn(boolean isShow);

        /**
         * 显示取消按钮
         *
         * @param isShow
         */
        void showDelImg(boolean isShow);

        /**
         * 登录成功
         */
        void loginSucceed();


        /**
         * 登陆失败
         *
         * @param errMsg
         */
        void loginFailed(String errMsg);

        /**
         * 返回rxpermission 对象
         * @return
         */
        RxPermissions getRxPermissions();

    }

    // For mvp
    interface Model extends IModel {

        /**
         * 注册接口
         * @param map
         * @return BaseResult<RegisterData>
         */
        Observable<BaseResult<RegisterData>> register(Map<String, String> map);

        /**
         * 登陆接口
         * @param map
         * @return
         */
        Observable<BaseResult<LoginData>> login(Map<String, String> map);
    }
}
