// Stand-in for program A's coin ledger (ledger.example/index.php: balanceInquiries, balanceLog) and the wallet
// address book (reports.example/Home/Block: saveUserVsAddrRelation, queryUserVsAddrRelation).
package servera;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ledger calls come from a partner: sign is the MD5 of "k=v&..." of the other parameters in key order followed by the
 * partner's private key. A wallet address is bound to the user whose session token is sent.
 */
public final class LedgerService {
    /** Private keys of the partners by communicate_id. */
    public final Map<String, String> partners = new ConcurrentHashMap<>();
    /** Wallet address by user id. */
    public final Map<String, String> wallets = new ConcurrentHashMap<>();
    /** Entries: balance_id, user_id, amount, createtime (seconds), desc. */
    public final List<Map<String, String>> entries = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();

    LedgerService(ServerA server, PassportService passport) {
        // the key program A was issued
        partners.put("YOUR_COMMUNICATE_ID", "YOUR_PRIVATE_KEY");
        server.on("/index.php", call -> {
            Map<String, String> p = new TreeMap<>(call.form);
            String sign = p.remove("sign"), key = partners.get(String.valueOf(p.get("communicate_id")));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            if (key == null || !PassportService.md5(sb + key).equals(sign)) return ServerA.error(2, "sign error");
            String user = p.get("user_id");
            if ("balanceInquiries".equals(call.param("a"))) return ServerA.ok(balance(user).toPlainString());
            if (!"balanceLog".equals(call.param("a"))) return ServerA.error(404, "no such call");
            long start, end;
            try {
                start = Long.parseLong(p.get("start_date"));
                end = Long.parseLong(p.get("end_date"));
            } catch (NumberFormatException e) {
                return ServerA.error(1, "dates not valid");
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> e : entries) {
                long t = Long.parseLong(e.get("createtime"));
                if (e.get("user_id").equals(user) && t >= start && t < end) out.add(e);
            }
            return ServerA.ok(out);
        });
        server.on("/Home/Block/saveUserVsAddrRelation", call -> {
            PassportService.User u = byToken(passport, call.param("token"));
            String addr = call.param("addr");
            if (u == null) return ServerA.error(10003, "token is invalid, please log in again");
            if (addr == null || !addr.matches("0x[0-9a-fA-F]{40}")) return ServerA.error(1, "address not valid");
            wallets.put(u.id, addr);
            return ServerA.ok(null);
        });
        server.on("/Home/Block/queryUserVsAddrRelation", call -> {
            PassportService.User u = byToken(passport, call.param("token"));
            if (u == null) return ServerA.error(10003, "token is invalid, please log in again");
            if (!wallets.containsKey(u.id)) return ServerA.error(1, "no wallet");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("purse_addr", wallets.get(u.id));
            return ServerA.ok(data);
        });
    }

    /** Books coins to (or, negative, from) a user at a time in seconds. */
    public void book(String userId, String amount, String desc, long time) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("balance_id", String.valueOf(ids.incrementAndGet()));
        e.put("user_id", userId);
        e.put("amount", new BigDecimal(amount).toPlainString());
        e.put("createtime", String.valueOf(time));
        e.put("desc", desc);
        entries.add(e);
    }

    public BigDecimal balance(String userId) {
        BigDecimal b = BigDecimal.ZERO;
        for (Map<String, String> e : entries) if (e.get("user_id").equals(userId)) b = b.add(new BigDecimal(e.get("amount")));
        return b;
    }

    private static PassportService.User byToken(PassportService passport, String token) {
        for (PassportService.User u : passport.users.values()) if (u.token != null && u.token.equals(token)) return u;
        return null;
    }
}
