/*
 * Contract for a package list: the model fetches base info through one typed call returning an
 * Observable, and the view takes an adapter and a list of SoftPackageBaseDTO items to show.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoResponse;
import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseDTO;

import java.util.List;

import rx.Observable;

public interface BuySoftPackageContract {

    interface View extends BaseView {
        void setAdapter(DefaultAdapter adapter);
        void showData(List<SoftPackageBaseDTO> list);
        /**
         * Exposes the view's RxPermissions so code holding only this interface can request runtime
         * permissions.
         */
        RxPermissions getRxPermissions();
    }

    interface Model extends IModel {

        Observable<GetSoftPackageBaseInfoResponse> getSoftPackageBaseInfo(GetSoftPackageBaseInfoEntity entity);

    }
}
