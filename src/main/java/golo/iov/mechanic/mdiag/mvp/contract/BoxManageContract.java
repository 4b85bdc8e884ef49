/*
 * Contract for a box management screen. The model offers three typed request/response calls plus
 * one string-map call. The view receives a list adapter, a loading layout id, coded dialogs, a
 * numeric update and loading messages.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetProductRegisterTimeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetProductRegisterTimeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnResponse;

import java.util.Map;

import rx.Observable;

public interface BoxManageContract {

    interface View extends BaseView {
        void setAdapter(DefaultAdapter adapter);
        void setLoadingLayout(int loadingLayout);
        /**
         * Pairs a numeric code with the message so the view can vary the dialog by code.
         */
        void showDialog(int code, String msg);
        void setvisible();
        void updategress(double gress);
        /**
         * Takes a message and a boolean flag; the flag's effect is left to the implementing view.
         */
        void showLoading(String msg, boolean b);
    }

    interface Model extends IModel {

        Observable<GetProductRegisterTimeResponse> getProductRegisterTime(GetProductRegisterTimeEntity entity);
        Observable<GetRegisteredProductsByClienTypeResponse> getRegisteredProductsByClienType(GetRegisteredProductsByClienTypeEntity entity);
        Observable<SetDefaultSnResponse> setDefaultSn(SetDefaultSnEntity entity);
        /**
         * Unlike the other three calls, this one takes a plain string map and returns a generic
         * BaseResult<Object>.
         */
        Observable<BaseResult<Object>> getWalletPath(Map<String, String> body);
    }
}
