/*
 * Contract whose model binds a wallet path through one string-map request, and whose view is told
 * when binding succeeds and when to call showWeb.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

public interface GeneratewPathContract {

    interface View extends BaseView {

        void bindWalletPathSuccess();
        void showWeb();


    }

    interface Model extends IModel {

        Observable<BaseResult<Object>> bindWalletPath(Map<String, String> body);
    }
}
