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
		// account
		new Accounts(server).seed();
		new SerialService(server).seed();

		// chat
		new Chat(server).seed();
		// chat settings
		new ChatSettings(server);

		// people: friends, search, profiles
		new People(server).seed();
		new Friends(server).seed();
		// group report shares, the inspection reports' search
		new GroupShares(server);
		new ReportSearch(server);

		// Mine, settings, wallet
		new Settings(server).seed();
		new Wallet(server).seed();

		// car, box, maintenance, reports
		Accounts.User demo = server.area(Accounts.class).demo;
		String demoCarId = new Cars(server).seed(demo.id);
		new Connectors(server).seed(demo.id, demoCarId);
		new boxb.GoloBox(Connectors.DEMO_SERIAL, "GOLO1234demo", "12345678").start();
		new Reports(server).seed(demo.id, demoCarId);
		new Collect(server);
		new Maintenance(server);

		// find, maps, groups, events
		new Groups(server).seed();
		new Maps(server).seed();
		new Events(server).seed();
		new Square(server).seed();
		// trip reports
		new TripReports(server);

		// mall and orders
		Shops shops = new Shops(server);
		shops.shop("shop-1", "Ring Road Auto Service", "12 Ring Road", "030 1234567").techs.add(demo.id);
		Business mall = new Business(server);
		// category keys: below 128 (the goods page reads a byte) and apart from the mall logic's own event ids (0, 1, 33-37)
		mall.category(100, 11, "Diagnosis tools");
		mall.category(100, 12, "Car care");
		// each goods' offer ends some days after the seed: the days left its row reads
		java.time.LocalDate seeded = java.time.LocalDate.now();
		mall.goods("g-101", 100, 11, "shop-1", "OBD connector", "199.00", "249.00").hongbaoLimit = "20";
		mall.goods.get("g-101").offerEnd = seeded.plusDays(30);
		mall.goods("g-102", 100, 11, "shop-1", "Battery tester", "59.90", "69.90").offerEnd = seeded.plusDays(14);
		mall.goods("g-201", 100, 12, "shop-1", "Wiper blades", "19.50", "25.00").offerEnd = seeded.plusDays(60);
		// each goods' Details and Specifications (the two web tabs of its page)
		for (String[] d : new String[][] { { "g-101", "Reads and clears engine codes over OBD-II.", "16-pin OBD-II, 12 V, Bluetooth 4.0" },
				{ "g-102", "Tests 12 V batteries and the charging system.", "6-24 V, 40-2000 CCA" },
				{ "g-201", "A pair of all-season wiper blades.", "Length 600 mm and 450 mm, U-hook" } }) {
			mall.goods.get(d[0]).description = "<html><body>" + d[1] + "</body></html>";
			mall.goods.get(d[0]).params = "<html><body>" + d[2] + "</body></html>";
		}
		// services (type 1; their mall's page 0 is the car-service events page): shown from chats, shops, orders
		mall.category(1, 0, "Service events");
		mall.category(1, 21, "Maintenance");
		Business.Goods oil = mall.goods("s-301", 1, 21, "shop-1", "Oil change", "49.00", "59.00");
		oil.goodsType = 2;
		// the models it fits, by brand: past five, so the service page links to all of them
		oil.adaptAuto = "[{\"name\":\"Volkswagen\",\"child\":[\"Golf\",\"Passat\",\"Polo\"]},{\"name\":\"Skoda\",\"child\":[\"Octavia\"]},"
				+ "{\"name\":\"Opel\",\"child\":[\"Astra\",\"Corsa\"]},{\"name\":\"Ford\",\"child\":[\"Focus\",\"Fiesta\"]},"
				+ "{\"name\":\"Renault\",\"child\":[\"Clio\"]},{\"name\":\"Toyota\",\"child\":[\"Yaris\"]}]";
		oil.hongbaoLimit = "10";
		oil.validDays = 90;
		// each service's description, which its page reads after "Description:"
		oil.description = "Drain the engine oil, fit a new oil filter and fill up with fresh oil.";
		Business.Goods brakes = mall.goods("s-302", 1, 21, "shop-1", "Brake check", "29.00", "35.00");
		brakes.goodsType = 2;
		brakes.validDays = 90;
		brakes.description = "Check the pads, discs and brake fluid on all four wheels.";
		// the models each service fits: the demo's car (Volkswagen Golf) among the oil change's and the set's, not
		// the brake check's, whose booking asks the demo first with them
		brakes.adaptAuto = "[{\"name\":\"Opel\",\"child\":[\"Astra\",\"Corsa\"]},{\"name\":\"Ford\",\"child\":[\"Focus\",\"Fiesta\"]}]";
		Orders orders = new Orders(server);
		orders.place(demo.id, "g-102", 1, demo.nickName, "030 5550101", "1 Demo Street");
		// a paid order of wiper blades waits for the demo technician's evaluation (lists and their rows)
		orders.paid(orders.place(demo.id, "g-201", 1, demo.nickName, "030 5550101", "1 Demo Street").getString("id"));
		new Appraise(server);

		// technician's work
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
		Accounts.User kim = server.area(Accounts.class).add("kim.tech@golo.example", Accounts.DEMO_PASSWORD, "Kim Park");
		shops.find("shop-1").techs.add(kim.id); // a technician near the demo to recommend
		Accounts.User ann = server.area(Accounts.class).add("ann.owner@golo.example", Accounts.DEMO_PASSWORD, "Ann Lee");
		ann.roles = "0"; // a car owner
		Cases cases = server.area(Cases.class);
		cases.add(kim.id, "Kim Park", "Cold start misfire", "Coil pack", "Replace the coil of cylinder 2", "3.00");
		String manual = cases.add(demo.id, "Dana Demo", "Door loom wiring", "Body loom", "Pin-out of the door loom", "0.00");
		cases.pdf(server, manual, "%PDF-1.4 door loom pin-out".getBytes("UTF-8"));
		java.util.Map<String, String> annCar = new java.util.HashMap<String, String>();
		annCar.put("car_series_name", "Golf");
		annCar.put("auto_code", "VW"); // the diagnosis software her car settings ask of
		annCar.put("mine_car_plate_num", "AB-123");
		annCar.put("serial_no", "969190000001"); // the box she shares with Dana, which her checks report from
		server.area(Clients.class).bind(demo.id, ann.id, "Ann Lee", "VW", "AB-123",
				server.area(Cars.class).add(ann.id, annCar).getString("mine_car_id"));
		server.area(Clients.class).share(ann.id, "Ann Lee", demo.id, "969190000001", "1,3");
		TechnicianOrders services = server.area(TechnicianOrders.class);
		services.add(TechnicianOrders.APPOINTMENT, TechnicianOrders.WAITING, demo.id, ann.id, "Ann Lee", "Golf",
				"Remote diagnosis", "20.00", 39.8, -89.6, "Elm St 2", new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000)) + " 09:00", "5550101"); // the next morning
		String ordered = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm") // her fast helps' time: an hour before the start
				.format(new java.util.Date(System.currentTimeMillis() - 3600 * 1000));
		for (String[] h : new String[][] { { "Battery jump start", "12.00", "40420001" }, { "Tyre change", "9.00", "40420002" } }) {
			String help = services.add(TechnicianOrders.FAST_HELP, TechnicianOrders.TO_PAY, demo.id, ann.id, "Ann Lee", "Golf",
					h[0], h[1], 39.8, -89.6, "Main St 1", ordered, "5550101");
			services.paid(help, h[2]);
			server.orders.get(help).put("create_date", ordered + ":00");
		}
		server.area(Material.class).series("4", "Golf", server.store(
				"<html><body>Golf: wiring and timing</body></html>".getBytes("UTF-8"), "material-golf.html"));
		// a series with its material page in each other region (1 Chinese, 2 Asian, 3 American), as the Golf in Europe
		for (String[] s : new String[][] { { "1", "Emgrand", "fuses and relays" }, { "2", "Corolla", "timing chain and belts" },
				{ "3", "Mustang", "wiring and ignition" } }) {
			server.area(Material.class).series(s[0], s[1], server.store(("<html><body>" + s[1] + ": " + s[2] + "</body></html>")
					.getBytes("UTF-8"), "material-" + s[1].toLowerCase() + ".html"));
		}
		ProblemReports problems = server.area(ProblemReports.class);
		String problem = problems.add("3", ann.id, "Ann Lee", "Stalls at idle", "<html><body>P0505 idle control</body></html>",
				"5.00");
		problems.reply(problem, kim.id, "Kim Park", "Clean the idle air valve");
		problems.message(demo.id, problem, "Ann Lee asks for your advice");
		Ranks ranks = server.area(Ranks.class);
		ranks.figure("4", demo.id, "Dana Demo", "120");
		ranks.figure("4", kim.id, "Kim Park", "95");
		ranks.figure("1", demo.id, "Dana Demo", "12"); // remote diagnoses, which the start runs' packet names
		ranks.figure("1", kim.id, "Kim Park", "7");
		String rankPacket = ranks.packet("4", demo.id, "30.00");
		String absPost = server.area(Forum.class).add(kim.id, "Kim Park", "ABS light on", "Sensor reads zero at the rear left");
		server.area(Forum.class).add(demo.id, "Dana Demo", "Coolant loss", "No visible leak");
		// a maintenance package on sale, Ann's finished order of it with Dana (the order opens the package) and her evaluation
		Business.Goods set = server.area(Business.class).goods("set-401", 1, 21, "shop-1", "Oil change set", "30.00", "35.00");
		set.goodsType = 3;
		set.validDays = 365;
		set.adaptAuto = "[{\"name\":\"Volkswagen\",\"child\":[\"Golf\",\"Passat\",\"Polo\"]},{\"name\":\"Skoda\",\"child\":[\"Octavia\"]}]";
		set.description = "<html><body>5 l oil, oil filter, labour</body></html>";
		set.params = "<html><body>Engine oil Longlife 5W-30, 5 l; oil filter, paper cartridge; labour</body></html>"; // its Items tab
		set.oilBrand = "Longlife 5W-30";
		set.oilSize = "5 l";
		set.oilFilter = "Paper cartridge";
		String setOrder = services.add(TechnicianOrders.PACKAGE, TechnicianOrders.FINISHED, demo.id, ann.id, "Ann Lee", "Golf",
				"Oil change set", "30.00", 39.8, -89.6, "Main St 1", "2026-12-15 10:00", "5550101");
		server.orders.get(setOrder).put("create_date", "2026-12-14 18:05:00").getJSONObject("goods").put("id", set.id);
		server.area(Appraise.class).evaluations.add(new JSONObject().put("id", "801").put("holder_id", set.id)
				.put("user_id", ann.id).put("nick_name", "Ann Lee").put("star_level", 4).put("attitude", "3").put("serve", "3")
				.put("skill", "2").put("content", "Quick and clean").put("image", new org.json.JSONArray())
				.put("evaluate_time", System.currentTimeMillis() / 1000));
		// Ann's appraisals of Dana's remote diagnosis (type 1) and rescue (type 3), which his card's rows list
		for (String[] a : new String[][] { { "1", "address", "Elm St 2", "Found the loose intake hose from afar" },
				{ "3", "emergency", "Battery jump start", "There within twenty minutes" } }) {
			server.area(Appraise.class).evaluations.add(new JSONObject().put("id", "81" + a[0]).put("holder_id", demo.id)
					.put("user_id", ann.id).put("nick_name", "Ann Lee").put("type", a[0]).put("star_level", 5).put("attitude", "3")
					.put("serve", "3").put("skill", "2").put("content", a[3]).put("json", new JSONObject().put(a[1], a[2]))
					.put("car_name", "").put("car_series", "Golf").put("image", new org.json.JSONArray())
					.put("evaluate_time", System.currentTimeMillis() / 1000));
		}

		// what the start runs need to reach jobs: Sam's application to the demo's car group; the demo's
		// repair question with Kim's reply; refuels and fees of the demo car last month; Ben driving now; red packets
		// on the demo's home tab; Kim's forum post among the demo's favourites
		Accounts.User sam = server.area(Accounts.class).find(Chat.FRIEND_EMAIL);
		server.area(Groups.class).apply(server.area(Groups.class).demoGroup, sam.id, "Sundays to Potsdam, may I join?");
		Maintenance repairs = server.area(Maintenance.class);
		JSONObject question = repairs.ask(demo.id, "Brake pedal sinks slowly at the lights",
				new JSONObject().put("car_brand", "Volkswagen").put("reward", "0"));
		repairs.reply(question, kim.id, demo.id, "Bleed the brakes, then check the master cylinder seals");
		java.util.Calendar month = java.util.Calendar.getInstance();
		month.add(java.util.Calendar.MONTH, -1);
		String last = new java.text.SimpleDateFormat("yyyy-MM").format(month.getTime());
		Cars cars = server.area(Cars.class);
		cars.record("oil", demoCarId, "date", last + "-05", "price", "1.75", "oil_number", "95#", "total_price", "70.00", "remark", "");
		cars.record("oil", demoCarId, "date", last + "-19", "price", "1.75", "oil_number", "95#", "total_price", "42.00", "remark", "");
		cars.record("fee", demoCarId, "date_time", last + "-12", "car_stop_fee", "8", "car_cross_fee", "3", "car_bridge_fee", "2");
		cars.record("oil", demoCarId, "date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
				"price", "1.80", "oil_number", "95#", "total_price", "54.00", "remark", "");
		long now = System.currentTimeMillis() / 1000;
		Maps maps = server.area(Maps.class);
		maps.addTrip("971890009012", new double[] { 52.5300, 13.4150, now - 900 }, new double[] { 52.5250, 13.4100, now - 300 },
				new double[] { 52.5000, 13.3500, now + 3 * 3600 });
		maps.addBox("971890009012", server.area(Accounts.class).find("ben.brake@golo.example").id, 52.5250, 13.4100);
		server.area(TechnicianHome.class).redPackets.put(demo.id, new org.json.JSONArray()
				.put(new JSONObject().put("title", "Ranking, first place").put("amount", ranks.packets.get(rankPacket).getString("amount"))));
		server.area(Collect.class).add(demo.id, new JSONObject().put("type", "19").put("id", absPost).put("headImg", "new")
				.put("title", "ABS light on").put("author", "Kim Park"));

		// shops, goods, reports and rescue: the demo technician follows the seeded shop; Ann (phone 5550101,
		// 50 red envelopes) asked about her car's full check (reward 5.00, a reply of Eva Expert: a report's replies are
		// accepted from experts, role "3") and its fast check (reward 3.00)
		server.area(Shops.class).follow(demo.id, "shop-1");
		new Rescue(server);
		ann.mobile = "5550101";
		server.area(Wallet.class).recharged(ann.id, "Red envelopes 500", "45.00", new java.math.BigDecimal("50"));
		JSONObject annGolf = cars.carsOf(ann.id).getJSONObject(0);
		Reports reports = server.area(Reports.class);
		String fullCheck = reports.add(annGolf, 1, new org.json.JSONArray().put(new JSONObject().put("code", "P0300")
				.put("name", "Random misfire").put("system", "Engine"))).getString("url");
		JSONObject annAsks = repairs.ask(ann.id, "Misfire at idle: plugs or coils?", new JSONObject().put("report_url", fullCheck));
		reports.reward(annAsks, "5");
		Accounts.User eva = server.area(Accounts.class).add("eva.expert@golo.example", Accounts.DEMO_PASSWORD, "Eva Expert");
		eva.roles = "3";
		repairs.reply(annAsks, eva.id, ann.id, "Swap the coils of cylinders 1 and 2 and see if the misfire moves");
		String fastCheck = reports.add(annGolf, 7, new org.json.JSONArray()).getString("url");
		reports.reward(repairs.ask(ann.id, "Anything to watch before a long trip?", new JSONObject().put("report_url", fastCheck)), "3");

		// the vehicle's diagnosis configuration, the golo box's firmware, the remote diagnosis' cost: Otto's
		// Golf GTI (2.0, manual, no engine code: its configuration asks which engine) carries a golo 1 box with newer firmware
		new VehicleConfig(server).seed();
		Accounts.User otto = server.area(Accounts.class).add("otto.olsen@golo.example", Accounts.DEMO_PASSWORD, "Otto Olsen");
		java.util.Map<String, String> gti = new java.util.HashMap<String, String>();
		gti.put("mine_car_name", "Otto's GTI");
		gti.put("mine_car_plate_num", "P-OO 2017");
		gti.put("car_series_id", "105");
		gti.put("car_series_name", "Volkswagen");
		gti.put("car_sub_type_id", "1051");
		gti.put("car_sub_type_name", "Golf");
		gti.put("auto_code", "VW");
		gti.put("car_type_id", "Golf VII");
		gti.put("car_displacement", "2.0");
		gti.put("car_gearbox_type", "manual");
		gti.put("car_brand_vin", "WVWZZZAUZHW000017");
		gti.put("car_producing_year", "2017");
		server.area(Connectors.class).bind(server.area(Connectors.class).add("967490007788", "77887788", "2.10", "2.12"), otto.id,
				cars.add(otto.id, gti));

		// trips and tracks: Ben's car's live data, his car shared with the demo technician; the demo box's trip
		// red packet and trips of the last months; BerlinDrivers' drive under way
		new CarLive(server).seed();
		server.area(TripReports.class).seed();

		return server;
	}
}
