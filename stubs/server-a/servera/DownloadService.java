// Stand-in for program A's download center (downloads.example, dlcenter.example): the box files the order service
// names (public/downloadPublicSoftWs.action, public/downloadPhoneSoftWs.action) and plain files such as the M-Check
// firmware, all kept in memory.
package servera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A box file is asked for by serialNo and versionDetailId ("type-version", as getBinFileMaxVersionForEzDiag names
 * it), with headers cc (the user) and sign (MD5 of serialNo, versionDetailId and the user's token): it is sent only to
 * the box's owner for a box of that type, else 404.
 */
public final class DownloadService {
    /** Box files by version detail id. */
    public final Map<String, byte[]> boxFiles = new ConcurrentHashMap<>();
    private final ServerA server;

    DownloadService(ServerA server, OrderSoapService orders) {
        this.server = server;
        for (String path : new String[]{"/public/downloadPublicSoftWs.action", "/public/downloadPhoneSoftWs.action"}) {
            server.on(path, call -> {
                OrderSoapService.Box box = orders.boxes.get(String.valueOf(call.param("serialNo")));
                String id = String.valueOf(call.param("versionDetailId"));
                byte[] file = boxFiles.get(id);
                String cc = call.headers.getFirst("cc"), token = cc == null ? null : orders.tokenOf.apply(cc);
                if (box == null || token == null || !cc.equals(box.owner) || file == null || !id.startsWith(box.pdtType + "-")
                        || !PassportService.md5(box.serialNo + id + token).equals(call.headers.getFirst("sign"))) {
                    call.status = 404;
                    return ServerA.error(404, "no such box file");
                }
                call.type = "application/octet-stream";
                return file;
            });
        }
    }

    /** Serves a file to anyone at that path. */
    public void put(String path, byte[] content) {
        server.on(path, call -> {
            call.type = "application/octet-stream";
            return content;
        });
    }
}
