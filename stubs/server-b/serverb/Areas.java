// Stand-in for program B's own servers: every area of the API on one server, with what an operator keeps.
package serverb;

import org.json.JSONObject;

/**
 * Puts every area of the API on one {@link GoloServer} (StartB and the tests). Each area registers its actions in
 * its constructor and keeps its state; an area that reads another's state finds it with {@link GoloServer#area}.
 */
public class Areas {

	/** A server with every area and the operator's data (demo technician, customers, goods, ...). */
	public static GoloServer start() throws Exception {
		GoloServer server = new GoloServer();
		// account (issue 14)
		new Accounts(server).seed();

		// chat (issue 15)

		// people: friends, search, profiles (issue 16)

		// Mine, settings, wallet (issue 17)

		// car, box, maintenance, reports (issue 18)

		// find, maps, groups, events (issue 19)

		// mall and orders (issue 20)

		// technician's work (issue 21)
		server.add(new TechnicianHome(server)).city("Springfield", 39.8, -89.6, "Sunny", 21).city("Shelbyville", 41.2, -88.1, "Rain", 14);
		server.area(TechnicianHome.class).adverts.put(new JSONObject().put("id", "1").put("title", "Winter tyre check")
				.put("url", "http://shop.example/winter"));
		server.add(new Cases(server));
		server.add(new TechnicianOrders(server));
		server.add(new Clients(server));
		server.add(new Material(server));
		server.add(new ProblemReports(server));
		server.add(new Ranks(server));
		server.add(new Forum(server));

		return server;
	}
}
