/*
 * Contract for an account screen: the model's two calls each take a string map as the request body
 * and return an Observable of BaseResult<Object>, and the view shows coins, a list and a title.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

public interface AccountContract {
    interface View extends BaseView {
        /**
         * Takes the coin count as a String rather than a number, so any formatting happens before
         * this call.
         */
        void showAccountCoins(String coins);
        void setAdapter(DefaultAdapter adapter);
        void setLoadingLayout(int loadingLayout);
        void init(String title);
    }
    interface Model extends IModel {
        Observable<BaseResult<Object>> getAccount(Map<String, String> body);
        Observable<BaseResult<Object>> getTransaction(Map<String, String> body);
    }
}
