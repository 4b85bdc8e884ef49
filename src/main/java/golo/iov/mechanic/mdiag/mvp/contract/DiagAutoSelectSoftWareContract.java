/*
 * Contract where the model runs one typed chooseSysConfsoft request as an Observable and the view
 * exposes its ExpandableListView and a no-argument sendMessage hook.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import android.widget.ExpandableListView;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftResponse;

import rx.Observable;

public interface DiagAutoSelectSoftWareContract {
    interface View extends BaseView {
        /**
         * Hands out the view's list widget so the caller can fill or expand it directly.
         */
        ExpandableListView getListView();
        void sendMessage();
    }
    interface Model extends IModel {
        Observable<ChooseSysConfsoftResponse> chooseSysConfsoft(ChooseSysConfsoftEntity entity);
    }
}
