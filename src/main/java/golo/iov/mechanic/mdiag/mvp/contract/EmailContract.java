/*
 * Contract for an email entry screen whose view toggles a next button and a delete image; the
 * model is empty.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface EmailContract {

    interface View extends BaseView {
        void showNextBtn(boolean show);
        void showDelImg(boolean show);
    }

    interface Model extends IModel {

    }
}
