/*
 * Contract where the model sets an area through a string-map request, and the view gets an
 * ImageLoader and reports the outcome of the area update.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

public interface PersonalInformationContract {
    interface View extends BaseView {
        void setImageLoader(ImageLoader imageLoader);
        void setAreaSucceed();

        /**
         * Failure carries the result code and message; success carries nothing.
         */
        void setAreaFailed(int code, String message);
    }
    interface Model extends IModel {
        Observable<BaseResult<Object>> setArea(Map<String, String> body);
    }
}
