/*
 * Contract whose view takes an adapter and a loading layout id and shows a dialog for a single
 * DiagSoftBaseInfoDTO item; the model declares nothing.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

public interface DeleteLoaclSoftContract {
    interface View extends BaseView {
        void setAdapter(DefaultAdapter adapter);
        void showDialog(DiagSoftBaseInfoDTO itemData);
        void setLoadingLayout(int loadingLayout);
    }
    interface Model extends IModel {

    }
}
