/*
 * View starts a payment activity for a result from a supplied Intent; the model declares nothing.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import android.content.Intent;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface PayContract {
    interface View extends BaseView {
        void statrPayPalActivityForResult(Intent intent);
    }
    interface Model extends IModel {

    }
}
