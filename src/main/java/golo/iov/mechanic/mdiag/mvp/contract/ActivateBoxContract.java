/*
 * Declares what a box-activation screen and its model must offer each other. The model exposes
 * four calls, each returned as an Observable. The view reports outcomes back either as an error
 * message or as a no-argument result signal.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductResponse;

import java.util.Map;

import rx.Observable;

public interface ActivateBoxContract {

    interface View extends BaseView {
        void showErrorMsg(String message);
        void setResult();
    }

    interface Model extends IModel {

        /**
         * Typed entity-and-response pairs here contrast with getLinkUrl and uploadLonAndLat, which
         * take untyped string maps and return BaseResult.
         */
        Observable<GetDownloadBinMaxVersionResponse> getBinFileMaxVersionForEzDiag(GetDownloadBinMaxVersionEntity entity);

        Observable<RegisterProductResponse> registerProductForPad(RegisterProductEntity entity);

        Observable<BaseResult<LinkUrlEntity>> getLinkUrl(Map<String, String> body);

        Observable<BaseResult<Object>> uploadLonAndLat(Map<String, String> body);

    }
}
