package com.renvenix.golo3.business.o2o.logic;

import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ShopsDao;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.tools.Singlton;

import java.util.List;

/** Keeps the user's followed shops in the local shops table and tells ShopsEventManager. */
public class ShopsLogic {

	private static ShopsDao dao() {
		DaoMaster master = DaoMaster.getInstance();
		return master == null ? null : master.getSession().getShopsDao();
	}

	/** Replaces the stored shops with the server's list; fires event 1. */
	public static void updateList(List<BaseShopEntity> shops) {
		ShopsDao dao = dao();
		if (dao == null || shops == null)
			return;
		dao.deleteAll();
		for (BaseShopEntity shop : shops)
			shop.setId(null);
		dao.insertInTx(shops);
		Singlton.getInstance(ShopsEventManager.class).fireEvent(1);
	}

	/** Stores a newly followed shop in place of an older copy; fires event 3. */
	public void addShop(BaseShopEntity shop) {
		ShopsDao dao = dao();
		if (dao == null || shop == null)
			return;
		BaseShopEntity old = dao.queryBaseShopEntityById(shop.getShop_id());
		shop.setId(old == null ? null : old.getId());
		dao.insertOrReplace(shop);
		Singlton.getInstance(ShopsEventManager.class).fireEvent(3);
	}

	/** Forgets an unfollowed shop; fires event 4. */
	public void deleteShopById(String shopId) {
		ShopsDao dao = dao();
		if (dao == null)
			return;
		BaseShopEntity old;
		while ((old = dao.queryBaseShopEntityById(shopId)) != null)
			dao.delete(old);
		Singlton.getInstance(ShopsEventManager.class).fireEvent(4);
	}
}
