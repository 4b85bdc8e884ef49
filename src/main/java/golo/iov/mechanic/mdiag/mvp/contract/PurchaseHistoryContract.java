/*
 * Contract for an order list: the model fetches orders through one typed getUserOrderList call
 * returning an Observable, and the view takes an adapter and a loading layout id.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListResponse;

import rx.Observable;

public interface PurchaseHistoryContract {

    interface View extends BaseView {
        void setAdapter(DefaultAdapter adapter);
        void setLoadingLayout(int loadingLayout);
    }

    interface Model extends IModel {
        Observable<GetUserOrderListResponse> getUserOrderList(GetUserOrderListEntity entity);
    }
}
