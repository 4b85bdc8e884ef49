/*
 * View shows loading by visibility, a coded dialog and connection success; the model is empty.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface OBDContract {
    interface View extends BaseView {
        void showloading(int visibility);
        void showdialog(int code, String msg);
        void connectSuccess();

    }
    interface Model extends IModel {

    }
}
