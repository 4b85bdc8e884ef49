/*
 * Contract whose view takes an ImAdapter, a loading layout id and a visibility int for its loading
 * indicator; the model declares nothing.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.ui.adapter.ImAdapter;

public interface IMContract {
    interface View extends BaseView {
        void setAdapter(ImAdapter adapter);
        void setLoadingLayout(int loadingLayout);
        void showloading(int visibility);
    }
    interface Model extends IModel {

    }
}
