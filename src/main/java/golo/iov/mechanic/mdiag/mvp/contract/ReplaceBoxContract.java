package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.ChangeDeviceEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChangeDeviceResponse;

import rx.Observable;

/**
 *
 * <p>
 * 说明：
 *  <p>更换车机 网络请求类</p>
 */
public interface ReplaceBoxContract {
    // For mvp
    interface View extends BaseView {
        /**
         * 报错提示
         * @param msg
         */
        void showErrorMsg(String msg);

        /**
         * 设置短信播放
         */
        void sendMessage();
    }

    // For mvp
    interface Model extends IModel {
        /**
         * 根据新的产品号 更换车机产品号
         */
        Observable<ChangeDeviceResponse> changeProductSnByNew(ChangeDeviceEntity changeDeviceEntity);
    }
}
