/*
 * Contract where the model sends a file by path and gets UserFaceData back, and the view reports
 * either success or a failure code and message.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import android.support.annotation.NonNull;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserFaceData;

import rx.Observable;

public interface HeadPortraitContract {

    interface View extends BaseView {
        /**
         * Hands the view the ImageLoader it should use to show images.
         */
        void setImageLoader(ImageLoader imageLoader);
        void setFaceSucceed();
        void setFaceFailed(int code, String message);
    }

    interface Model extends IModel {
        Observable<BaseResult<UserFaceData>> setFace(@NonNull String filePath);
    }
}
