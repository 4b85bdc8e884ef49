/*
 * Contract for a feedback screen: the model uploads one picture by path, and the view refreshes an
 * image view from a list of strings, starts activities and sets a nation text.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.List;

import rx.Observable;

public interface FeedbackNewContract {
    interface View extends BaseView {
        void refreshImgView(List<String> list);
        void startActivityFor(Intent in, int requestCode);
        void setNation(String msg);
    }
    interface Model extends IModel {

        Observable<BaseResult<Object>> uploadPic(@NonNull String filePath);

    }
}
