/*
 * Empty contract: view and model add nothing to their base interfaces.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface ReadCodeContract {
    interface View extends BaseView {
    }
    interface Model extends IModel {

    }
}
