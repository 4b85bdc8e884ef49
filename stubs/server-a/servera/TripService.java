// Stand-in for program A's trip store: trips an M-Check box recorded, uploaded by the app
// (iov.example/Home/Cloud/upload_device_trip) and listed per box (reports.example/Home/HttApi/getTripList).
package servera;

import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An upload's json_data is the URL-encoded JSON list of the trip's fields ({key, name, value, unit}) in the app's
 * fixed order: type, id, duration (s), end time, mileage, sharp turns, fuel, accelerations, brakings, idle count,
 * idle time, speeding count. A trip uploaded again (same box and trip id) replaces the earlier upload.
 */
public final class TripService {
    /** Per trip: serial_number, golo_id, trip_id and the fields the list answers, each {value, unit}. */
    public final List<Map<String, Object>> trips = new CopyOnWriteArrayList<>();
    private static final String[] LISTED = {"trip_time_consuming", "trip_end_time", "rapid_acceleration_count",
            "rapid_deceleration_count", "overspeed_count", "trip_mileage", "fuel_consumption"};
    private static final int[] AT = {2, 3, 7, 8, 11, 4, 6};

    TripService(ServerA server) {
        server.on("/Home/Cloud/upload_device_trip", call -> {
            String serial = call.param("serial_number"), id = call.param("trip_id"), json = call.param("json_data");
            if (serial == null || serial.isEmpty() || id == null || json == null) return ServerA.error(1, "serial_number, trip_id and json_data needed");
            List<Map<String, String>> rows = ServerA.GSON.fromJson(URLDecoder.decode(json, "UTF-8"),
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            if (rows == null || rows.size() != 12) return ServerA.error(2, "json_data not valid");
            Map<String, Object> trip = new LinkedHashMap<>();
            trip.put("serial_number", serial);
            trip.put("golo_id", call.param("golo_id"));
            trip.put("trip_id", id);
            for (int i = 0; i < LISTED.length; i++) {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("value", rows.get(AT[i]).get("value"));
                v.put("unit", rows.get(AT[i]).get("unit"));
                trip.put(LISTED[i], v);
            }
            for (Map<String, Object> t : trips) if (serial.equals(t.get("serial_number")) && id.equals(t.get("trip_id"))) trips.remove(t);
            trips.add(0, trip);
            return ServerA.ok(null);
        });
        server.on("/Home/HttApi/getTripList", call -> {
            int page, size;
            try {
                page = Integer.parseInt(call.param("page"));
                size = Integer.parseInt(call.param("size"));
            } catch (NumberFormatException e) {
                return ServerA.error(1, "page and size needed");
            }
            List<Map<String, Object>> mine = new ArrayList<>(), out = new ArrayList<>();
            for (Map<String, Object> t : trips) if (t.get("serial_number").equals(call.param("serial_number"))) mine.add(t);
            for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) out.add(mine.get(i));
            return ServerA.ok(out);
        });
    }
}
