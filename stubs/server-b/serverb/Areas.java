// Stand-in for program B's own servers: every area of the API on one server, with what an operator keeps.
package serverb;

import java.io.IOException;

/**
 * Puts every area of the API on one {@link GoloServer} (StartB and the tests). Each area registers its actions in
 * its constructor and keeps its state; an area that reads another's state finds it with {@link GoloServer#area}.
 */
public class Areas {

	/** A server with every area and the operator's data (demo technician, customers, goods, ...). */
	public static GoloServer start() throws IOException {
		GoloServer server = new GoloServer();
		// account (issue 14)
		new Accounts(server).seed();

		// chat (issue 15)

		// people: friends, search, profiles (issue 16)

		// Mine, settings, wallet (issue 17)

		// car, box, maintenance, reports (issue 18)

		// find, maps, groups, events (issue 19)

		// mall and orders (issue 20)
		Shops shops = new Shops(server);
		shops.shop("shop-1", "Ring Road Auto Service", "12 Ring Road", "030 1234567");
		Business mall = new Business(server);
		// category keys: below 128 (the goods page reads a byte) and apart from the mall logic's own event ids (0, 1, 33-37)
		mall.category(100, 11, "Diagnosis tools");
		mall.category(100, 12, "Car care");
		mall.goods("g-101", 100, 11, "shop-1", "OBD connector", "199.00", "249.00").hongbaoLimit = "20";
		mall.goods("g-102", 100, 11, "shop-1", "Battery tester", "59.90", "69.90");
		mall.goods("g-201", 100, 12, "shop-1", "Wiper blades", "19.50", "25.00");
		// services (type 1; their mall's page 0 is the car-service events page): shown from chats, shops, orders
		mall.category(1, 0, "Service events");
		mall.category(1, 21, "Maintenance");
		Business.Goods oil = mall.goods("s-301", 1, 21, "shop-1", "Oil change", "49.00", "59.00");
		oil.goodsType = 2;
		oil.adaptAuto = "[{\"name\":\"Golf\"},{\"name\":\"Passat\"}]";
		oil.hongbaoLimit = "10";
		mall.goods("s-302", 1, 21, "shop-1", "Brake check", "29.00", "35.00").goodsType = 2;
		Orders orders = new Orders(server);
		Accounts.User demo = server.area(Accounts.class).demo;
		try {
			orders.place(demo.id, "g-102", 1, demo.nickName, "030 5550101", "1 Demo Street");
		} catch (Exception e) {
			throw new IOException(e);
		}
		new Appraise(server);

		// technician's work (issue 21)

		return server;
	}
}
