// Stand-in for program B's report search server: a user's inspection reports found by the search page's conditions.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The report search (the inspection reports' search page): the user's own reports as the report area keeps them,
 * newest first, of the kind chosen (report_type 1: full checks, 2: fast inspections) and of the box sn when sent,
 * paged by offset (the page index, from 0) and length.
 */
public class ReportSearch {

	public ReportSearch(GoloServer server) {
		server.add(this);
		server.action(InterfaceConfig.REPORT_SEARCH_VEHICLE_REPORT, "/report/search_vehicle_report", p -> {
			String me = server.user(p);
			String kind = p.get("report_type");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject r : server.area(Reports.class).reports.values()) {
				if (r.getString("user_id").equals(me) && (kind == null || kind.equals(r.getInt("type") == 1 ? "1" : "2"))
						&& (p.get("sn") == null || p.get("sn").equals(r.optString("serial_no")))) {
					found.add(r);
				}
			}
			found.sort((a, b) -> Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id")));
			int length = Integer.parseInt(p.getOrDefault("length", "20")), from = Integer.parseInt(p.getOrDefault("offset", "0")) * length;
			return new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + length, found.size())));
		});
	}
}
