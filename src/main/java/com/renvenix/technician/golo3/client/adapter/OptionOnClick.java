/*
 * Lets the client list adapter pass row and button clicks to its host, with a type code, a client
 * bean and, for group rows, the group position.
 */
package com.renvenix.technician.golo3.client.adapter;

import com.renvenix.technician.golo3.business.model.BundleClientBean;

public interface OptionOnClick {

    /**
     * Group-row clicks pass a null bean and one group position; child button clicks pass a bean
     * and no position.
     */
    public void onAssignTech(int type, BundleClientBean targetBean,
                             int... groupPosition);

    /**
     * 移动进组
     * @param targetBean
     */
    public void onMoveGroup(BundleClientBean targetBean);
}
