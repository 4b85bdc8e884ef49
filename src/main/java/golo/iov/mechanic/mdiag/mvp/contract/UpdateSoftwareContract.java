/*
 * Covers a software-update screen. The view shows a dialog with a message, takes a
 * VechicleUpdateAdapter rather than the generic DefaultAdapter used by other lists here, and
 * switches its loading layout by index. The model exposes five remote calls, each taking a request
 * entity and returning an Observable of the matching response type: recently upgraded vehicle
 * software, package document counts, software details, order creation and order details by order
 * number.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.VechicleUpdateAdapter;

import rx.Observable;

/**
 * The four model calls other than queryLatestDiagSofts share names, entity types and response
 * types with the model in SoftwareDetailsContract, and queryLatestDiagSofts matches the one in
 * VehicleDiagnoseContract; keep these signatures in step when changing any of them.
 */
public interface UpdateSoftwareContract {

    // For mvp
    interface View extends BaseView {


        /**
         * 显示注册对话框
         */
        void showDialog(String message);

        /**
         * 设置适配器
         *
         * @param adapter
         */
        void setAdapter(VechicleUpdateAdapter adapter);

        /**
         * 设置加载布局
         *
         * @param index 加载状态
         */
        void setLoadingLayout(int index);

    }

    // For mvp
    interface Model extends IModel {

        /**
         * 最近一次升级过的车型
         *
         * @param entity
         * @return
         */
        Observable<QueryLatestDiagSoftResponse> queryLatestDiagSofts(QueryLatestDiagSoftsEntity entity);

        /**
         * 套餐数量
         *
         * @param entity
         * @return
         */
        Observable<GetDiagSoftDocResponse> getDiagSoftDoc(GetDiagSoftDocEntity entity);

        /**
         * 软件详情接口
         *
         * @param entity
         * @return
         */
        Observable<GetDiagSoftInfoResponse> getDiagSoftLatestInfoBySoftIdForEzDiag(GetDiagSoftInfoEntity entity);

        /**
         * 下单接口
         *
         * @return
         */
        Observable<CreateDiagnosOrderResponse> createDiagSoftOrder(CreateDiagnosOrderEntity createDiagnosOrderEntity);

        /**
         * 套餐订单详情
         *
         * @param entity
         * @return
         */
        Observable<GetUserOrderDetilByOrderSnResponse> getUserOrderDetilByOrderSn(GetUserOrderDetilByOrderSnEntity entity);

    }
}
