/*
 * Contract for a contact screen: the model fetches a LinkUrlEntity through a string-map request,
 * and the view shows it and handles permission requests.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;

import java.util.Map;

import rx.Observable;

public interface ContactUsContract {
    interface View extends BaseView {
        /**
         * Exposes the view's RxPermissions so callers holding only this interface can request
         * permissions.
         */
        RxPermissions getRxPerissions();
        void updateDate(LinkUrlEntity entity);
        void onRequestPermissionSuccess();
    }
    interface Model extends IModel {
        Observable<BaseResult<LinkUrlEntity>> getLinkUrl(Map<String, String> body);
    }
}
