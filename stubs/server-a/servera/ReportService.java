// Stand-in for program A's report service (reports.example/Home/HttApi): the diagnosis reports of each box, listed
// page by page (reportList) and the latest one (getLatestReportDetailUrl), and each report's page (Home/Report/show).
package servera;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reports come from the diagnosis app (add). A list call must be signed by a signed-in user (the values in key order,
 * then the token); it answers ten reports a page, newest first, of the box named by serial_number.
 * A report's page (its report_url, with the reports list's tail: /golo_user_id/U, then &-parameters) shows its theme,
 * box, date and whether it is a repair report.
 */
public final class ReportService {
    static final int PAGE = 10;
    private static final Pattern SHOW = Pattern.compile("(/Home/Report/show/id/\\d+)(?:/golo_user_id/[^/&]+)?(?:&.*)?");
    private final PassportService passport;
    private final AtomicInteger ids = new AtomicInteger();
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    ReportService(ServerA server, PassportService passport) {
        this.passport = passport;
        server.on("/Home/HttApi/reportList", call -> {
            if (signedUser(call.form, passport) == null) return ServerA.error(10003, "token is invalid, please log in again");
            int page;
            try {
                page = Integer.parseInt(call.param("page"));
            } catch (NumberFormatException e) {
                return ServerA.error(1022, "page not valid");
            }
            List<Map<String, String>> mine = of(call.param("serial_number")), out = new ArrayList<>();
            for (int i = (page - 1) * PAGE; i >= 0 && i < mine.size() && i < page * PAGE; i++) out.add(mine.get(i));
            return ServerA.ok(out);
        });
        server.on("/Home/HttApi/getLatestReportDetailUrl", call -> {
            List<Map<String, String>> mine = of(call.param("serial_number"));
            if (mine.isEmpty()) return ServerA.error(1, "no report");
            Map<String, String> r = new LinkedHashMap<>();
            r.put("name", mine.get(0).get("theme"));
            r.put("url", mine.get(0).get("report_url"));
            return ServerA.ok(r);
        });
        server.on("/Home/Report/show/*", call -> {
            Matcher m = SHOW.matcher(call.path);
            for (Map<String, String> r : reports) {
                if (!m.matches() || !r.get("report_url").endsWith("//" + call.host + m.group(1))) continue;
                return PageService.html(call, r.get("theme"), "<p>Box " + r.get("serial_number") + "</p><p>Date "
                        + r.get("rec_date") + "</p><p>" + ("1".equals(r.get("is_repair_report")) ? "Repaired" : "Not repaired") + "</p>");
            }
            call.status = 404;
            return ServerA.error(404, "no report at " + call.path);
        });
    }

    /** A report the diagnosis app uploaded for a box; its page is at the returned url. */
    public String add(String serialNo, String theme, String time, boolean repaired) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("serial_number", serialNo);
        r.put("theme", theme);
        r.put("rec_date", time);
        r.put("is_repair_report", repaired ? "1" : "0");
        r.put("report_url", "http://reports.example/Home/Report/show/id/" + ids.incrementAndGet());
        reports.add(0, r);
        return r.get("report_url");
    }

    private List<Map<String, String>> of(String serialNo) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : reports) if (r.get("serial_number").equals(serialNo)) l.add(r);
        return l;
    }

    /** The user (named by user_id) whose token signed the parameters, or null. */
    static PassportService.User signedUser(Map<String, String> params, PassportService passport) {
        Map<String, String> p = new TreeMap<>(params);
        String sign = p.remove("sign");
        for (PassportService.User u : passport.users.values()) {
            if (!u.id.equals(p.get("user_id")) || u.token == null || sign == null) continue;
            StringBuilder sb = new StringBuilder();
            for (String v : p.values()) sb.append(v);
            if (PassportService.md5(sb.append(u.token).toString()).equals(sign)) return u;
        }
        return null;
    }
}
