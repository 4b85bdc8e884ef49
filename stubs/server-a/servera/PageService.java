// Stand-in for the web pages of program A's operator at the addresses the configuration names (shop.example: the shop,
// the splash ad, the wallet's subscription, rules and withdraw pages, the box's shop page, the feedback page).
package servera;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The operator keeps a page, its title and text, at an address (put); a GET of that host and path answers it as plain
 * HTML, whatever the query; other addresses are not found.
 */
public final class PageService {
    /** Title and text of each page, by host and path. */
    private final Map<String, String[]> pages = new ConcurrentHashMap<>();
    private final ServerA server;

    PageService(ServerA server) {
        this.server = server;
    }

    public void put(String url, String title, String text) {
        URI u = URI.create(url);
        String path = u.getPath().isEmpty() ? "/" : u.getPath();
        pages.put(u.getHost() + path, new String[]{title, text});
        server.on(path, call -> {
            String[] page = pages.get(call.host + call.path);
            if (page == null) {
                call.status = 404;
                return ServerA.error(404, "no page " + call.host + call.path);
            }
            return html(call, page[0], "<p>" + page[1] + "</p>");
        });
    }

    /** A page as plain HTML: its title as heading, then its body. */
    static String html(ServerA.Call call, String title, String body) {
        call.type = "text/html; charset=utf-8";
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
