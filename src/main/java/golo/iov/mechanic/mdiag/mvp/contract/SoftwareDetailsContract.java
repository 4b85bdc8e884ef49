package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnResponse;

import rx.Observable;

/**
 * <p>
 * 说明：
 * <p>软件下载详情</p>
 */
public interface SoftwareDetailsContract {

    // For mvp
    interface View extends BaseView {

        /**
         * 刷新页面数据源
         * @param dataDTO
         */
        void refreshView(DiagSoftBaseInfoDTO dataDTO, ImageLoader imageLoader);

        /**
         *  错误信息提示
         * @param message
         */
        void showDialog(String message);

    }

    // For mvp
    interface Model extends IModel {

        /**
         * 下单接口
         * @return
         */
        Observable<CreateDiagnosOrderResponse> createDiagSoftOrder(CreateDiagnosOrderEntity createDiagnosOrderEntity);

        /**
         * 软件详情接口
         * @param entity
         * @return
         */
        Observable<GetDiagSoftInfoResponse> getDiagSoftLatestInfoBySoftIdForEzDiag(GetDiagSoftInfoEntity entity);

        /**
         * 服务套餐数量
         * @param entity
         * @return
         */
        Observable<GetDiagSoftDocResponse> getDiagSoftDoc(GetDiagSoftDocEntity entity);

        /**
         * 套餐订单详情
         * @param entity
         * @return
         */
        Observable<GetUserOrderDetilByOrderSnResponse> getUserOrderDetilByOrderSn(GetUserOrderDetilByOrderSnEntity entity);
    }
}
