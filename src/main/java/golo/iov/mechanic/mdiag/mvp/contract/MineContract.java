/*
 * Empty contract: view and model declare nothing beyond their base interfaces.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface MineContract {
    interface View extends BaseView {
    }
    interface Model extends IModel {

    }
}
