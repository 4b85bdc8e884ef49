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
		new SerialService(server).seed();

		// chat (issue 15)
		try {
			new Chat(server).seed();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("chat data not seeded", e);
		}

		// people: friends, search, profiles (issue 16)

		// Mine, settings, wallet (issue 17)

		// car, box, maintenance, reports (issue 18)

		// find, maps, groups, events (issue 19)

		// mall and orders (issue 20)

		// technician's work (issue 21)

		return server;
	}
}
