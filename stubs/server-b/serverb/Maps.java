// Stand-in for program B's map server: emergency numbers by kind, and the places the Google stand-in answers with.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import googleweb.GoogleWeb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map area: emergency numbers (kinds, and the numbers of one kind); it also starts the stand-in of Google's map
 * web services ({@link GoogleWeb}) with the operator's places around the demo position (Berlin centre).
 */
public class Maps {

	/** The demo position: where the start command's device is, and where the seeded places are. */
	public static final double LAT = 52.5200, LON = 13.4050;

	/** Emergency kinds by id: {name, numbers: [{name, phone_num}]}. */
	public final Map<String, JSONObject> emergency = new LinkedHashMap<String, JSONObject>();

	public Maps(GoloServer server) {
		server.add(this);
		server.action(InterfaceConfig.EMERGENCY_CONTACT_TYPE, "/emergency/contact_type", p -> {
			JSONArray out = new JSONArray();
			for (Map.Entry<String, JSONObject> e : emergency.entrySet()) {
				out.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue().getString("name")).put("image_url", ""));
			}
			return out;
		});
		server.action(InterfaceConfig.EMERGENCY_CONTACT_DETAIL, "/emergency/contact_detail", p -> {
			JSONObject kind = emergency.get(String.valueOf(p.get("type_id")));
			if (kind == null) {
				throw new GoloServer.ApiError(1, "no such kind");
			}
			return kind.getJSONArray("numbers");
		});
		GoogleWeb.start();
	}

	/** Adds an emergency kind with its numbers (name, number, name, number ...). */
	public void addEmergency(String id, String name, String... namesAndNumbers) throws Exception {
		JSONArray numbers = new JSONArray();
		for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
			numbers.put(new JSONObject().put("name", namesAndNumbers[i]).put("phone_num", namesAndNumbers[i + 1]).put("image_url", ""));
		}
		emergency.put(id, new JSONObject().put("name", name).put("numbers", numbers));
	}

	/** What an operator keeps: emergency numbers and the places around the demo position. */
	public void seed() {
		try {
			seedNumbers();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (GoogleWeb.places.isEmpty()) {
			placesAround();
		}
	}

	private void seedNumbers() throws Exception {
		addEmergency("1", "Police", "Police emergency", "110", "Police station Mitte", "+49 30 4664 0");
		addEmergency("2", "Fire and rescue", "Fire brigade and ambulance", "112");
		addEmergency("3", "Breakdown service", "Roadside assistance", "+49 89 2020 4000");
	}

	private void placesAround() {
		GoogleWeb.places.add(new GoogleWeb.Place("Alexa Car Park", "parking", "Grunerstrasse 20", "Berlin", 52.5195, 13.4160));
		GoogleWeb.places.add(new GoogleWeb.Place("Park Inn Garage", "parking", "Alexanderplatz 7", "Berlin", 52.5225, 13.4120));
		GoogleWeb.places.add(new GoogleWeb.Place("Gendarmenmarkt Parking", "parking", "Taubenstrasse 14", "Berlin", 52.5130, 13.3920));
		GoogleWeb.places.add(new GoogleWeb.Place("Tegel Airport Parking", "parking", "Flughafen Tegel", "Berlin", 52.5590, 13.2880));
		GoogleWeb.places.add(new GoogleWeb.Place("Central Fuel", "fuel", "Holzmarktstrasse 10", "Berlin", 52.5140, 13.4200));
		GoogleWeb.places.add(new GoogleWeb.Place("Mitte Fuel Station", "fuel", "Invalidenstrasse 50", "Berlin", 52.5290, 13.3800));
		GoogleWeb.places.add(new GoogleWeb.Place("Alexanderplatz", "square", "Alexanderplatz 1", "Berlin", 52.5219, 13.4132));
		GoogleWeb.places.add(new GoogleWeb.Place("Brandenburg Gate", "sight", "Pariser Platz", "Berlin", 52.5163, 13.3777));
		GoogleWeb.places.add(new GoogleWeb.Place("Potsdam Old Market", "square", "Alter Markt 1", "Potsdam", 52.3952, 13.0597));
	}
}
