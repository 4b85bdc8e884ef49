/*
 * Empty contract: view and model add nothing beyond their base interfaces.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface ChooseRegionContract {

    interface View extends BaseView {

    }

    interface Model extends IModel {


    }
}
