// Stand-in for program B's shop server: the shops (public accounts) that sell the mall's goods and services.
package serverb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shop area: each shop with its address, phone and position; the mall area names the shop of each goods, the
 * order area the shop of each order.
 */
public class Shops {

	/** One shop. */
	public static class Shop {
		public final String id, name;
		public String address = "", phone = "", hours = "08:00-18:00";
		public double lon = 13.4, lat = 52.5;
		/** The user who keeps the shop (its technician), or null. */
		public String ownerId;

		Shop(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public final Map<String, Shop> shops = new ConcurrentHashMap<String, Shop>();

	public Shops(GoloServer server) {
		server.add(this);
	}

	/** Opens a shop. */
	public Shop shop(String id, String name, String address, String phone) {
		Shop s = new Shop(id, name);
		s.address = address;
		s.phone = phone;
		shops.put(id, s);
		return s;
	}

	/** The shop of that id, or null. */
	public Shop find(String id) {
		return id == null ? null : shops.get(id);
	}
}
