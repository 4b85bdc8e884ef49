// Stand-in for program B's wallet server: red-envelope account, records, pay password, transfers, recharge orders,
// the state of a red packet.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The wallet area: each user's balance ({@link GoloServer#balances}) and pay password ({@link GoloServer#payPasswords}),
 * the records of what came in and went out, transfers between users, and recharge orders that wait for a payment
 * (none is paid here: the pay page says so). Reset of a forgotten pay password takes the e-mail code that the account
 * area sent to the user's address. A transfer reaches each receiver's chat with the payer as its card (red_trans).
 */
public class Wallet {

	/** Refusals the app tells apart: no pay password set yet; wrong pay password; balance too low; bad input. */
	public static final int NO_PAY_PASSWORD = 500007, WRONG_PAY_PASSWORD = 30003, TOO_LOW = 500009, BAD_INPUT = 500010,
			WRONG_CODE = 110003;

	/**
	 * Record kinds (the app's "channel"): a transfer; a recharge; a trip's red packet; a ranking's red packet; an order; a
	 * repair question's reward (its post_id, which the record opens).
	 */
	static final String TRANSFER = "9", RECHARGE = "18", TRIP = "1", RANKING = "15", GOODS = "3", QUESTION = "13";


	/** The recharge products an operator sells: name, price, red envelopes it gives. */
	public final Map<String, String[]> products = new LinkedHashMap<String, String[]>();

	/** user_id -> records (newest first), each {channel, amount signed, trade_title, created, ...}. */
	public final Map<String, List<JSONObject>> records = new ConcurrentHashMap<String, List<JSONObject>>();

	/** Recharge orders by id: {order_id, user_id, product_name, price, amount, status "unpaid" or "paid" (create_date, pay_time)}. */
	public final Map<String, JSONObject> recharges = new ConcurrentHashMap<String, JSONObject>();

	/** Currency -> value of one red envelope in it. */
	public final Map<String, BigDecimal> rates = new LinkedHashMap<String, BigDecimal>();

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(7000);

	public Wallet(GoloServer server) {
		this.server = server;
		server.add(this);
		products.put("Red envelopes 100", new String[] { "10.00", "100" });
		products.put("Red envelopes 500", new String[] { "45.00", "500" });
		products.put("Red envelopes 1000", new String[] { "85.00", "1000" });
		rates.put("USD", new BigDecimal("0.01"));
		rates.put("EUR", new BigDecimal("0.009"));
		rates.put("CNY", new BigDecimal("0.07"));
		server.action(InterfaceConfig.RED_ACCOUNT, "/red/account", this::account);
		server.action(InterfaceConfig.RED_CASH_ACCOUNT, "/red/cash_account", this::account);
		server.action(InterfaceConfig.ACCOUNT_HB_LIST, "/account/hb_list", this::list);
		server.action(InterfaceConfig.RED_CHECK_PAY_PASSWORD, "/red/check_pay_password", this::checkPassword);
		server.action(InterfaceConfig.RED_SET_PAY_PASSWORD, "/red/set_pay_password", this::setPassword);
		server.action(InterfaceConfig.RED_MODIFY_PAY_PASSWORD, "/red/modify_pay_password", this::modifyPassword);
		server.action(InterfaceConfig.RED_TRANSFER_LIST, "/red/transfer_list", this::transferList);
		server.action(InterfaceConfig.RED_TRANSFER, "/red/transfer", this::transfer);
		server.action(InterfaceConfig.RED_RECHARGE_PRODUCTS, "/red/recharge_products", this::rechargeProducts);
		server.action(InterfaceConfig.RED_RECHARGE, "/red/recharge", this::recharge);
		server.action(InterfaceConfig.RED_EXCHANGE_BY_CURRENCY, "/red/exchange_by_currency", this::exchange);
		server.action(InterfaceConfig.CHECK_RED_PACKAGE, "/check/red_package", this::checkPacket);
	}

	/** A red packet the ranking area gave the user (claimed at get.red_package there): its status and amount. */
	private Object checkPacket(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject packet = server.area(Ranks.class).packets.get(p.getOrDefault("id", ""));
		if (packet == null || !user.equals(packet.getString("owner"))) {
			throw new GoloServer.ApiError(1, "no such red packet");
		}
		return new JSONObject().put("status", packet.getString("status")).put("amount", packet.getString("amount"));
	}

	/**
	 * Seeds what an operator keeps: the demo technician's 300 red envelopes, 290 of welcome (a recharge order), 5 that the report area
	 * books for his full check and 5 that the trip report area books for his trip, and his friend Sam's 50 (the account and chat areas made them).
	 */
	public void seed() {
		try {
			recharged(server.area(Accounts.class).demo.id, "Welcome red envelopes", "0.00", new BigDecimal("290"));
			recharged(server.area(Chat.class).friend.id, "Welcome red envelopes", "0.00", new BigDecimal("50"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's balance (0 when none was kept yet). */
	public BigDecimal balance(String userId) {
		BigDecimal b = server.balances.get(userId);
		return b == null ? BigDecimal.ZERO : b;
	}

	/** Adds (or, negative, takes) an amount from a user's balance and keeps a record of it. */
	public synchronized void book(String userId, BigDecimal amount, String channel, JSONObject record) throws JSONException {
		server.balances.put(userId, balance(userId).add(amount));
		record.put("channel", channel).put("amount", (amount.signum() >= 0 ? "+" : "") + money(amount))
				.put("created", String.valueOf(System.currentTimeMillis() / 1000))
				.put("trade_no", record.has("trade_no") ? record.getString("trade_no") : "T" + ids.incrementAndGet());
		records.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<JSONObject>())).add(0, record);
	}

	/** A paid recharge order of the user (a product, its price) and the record of the red envelopes it gave, which opens the order. */
	public void recharged(String user, String product, String price, BigDecimal amount) throws JSONException {
		String id = "R" + ids.incrementAndGet(), now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		recharges.put(id, new JSONObject().put("order_id", id).put("user_id", user).put("product_name", product).put("price", price)
				.put("amount", amount.toPlainString()).put("status", "paid").put("create_date", now).put("pay_time", now));
		book(user, amount, RECHARGE, new JSONObject().put("trade_title", product).put("order_id", id));
	}

	/** A recharge order as the order area's detail answers it: the product its goods, the red envelopes it gives its award. */
	public JSONObject detail(JSONObject o) throws JSONException {
		boolean paid = "paid".equals(o.getString("status"));
		JSONObject goods = new JSONObject().put("id", o.get("product_name")).put("name", o.get("product_name"))
				.put("price", o.get("price")).put("redPacPrice", o.getInt("amount")).put("img_url", "");
		return new JSONObject().put("order_id", o.get("order_id")).put("product_name", o.get("product_name"))
				.put("price", o.get("price")).put("goods", goods).put("award", o.get("amount"))
				.put("status", String.valueOf(paid ? Orders.DONE : Orders.TO_PAY)).put("payStatus", paid ? "2" : "1")
				.put("isNeedPay", paid ? "0" : "1").put("paiedSum", o.get("price")).put("useHongbaoSum", "0")
				.putOpt("create_date", o.opt("create_date")).putOpt("pay_time", o.opt("pay_time")).putOpt("payTime", o.opt("pay_time"));
	}

	private Accounts.User user(String id) {
		return id == null ? null : server.area(Accounts.class).users.get(id);
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private List<JSONObject> records(String userId) {
		List<JSONObject> r = records.get(userId);
		return r == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(r);
	}

	private Object account(Map<String, String> p) throws Exception {
		String user = server.user(p);
		BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
		for (JSONObject r : records(user)) {
			BigDecimal a = new BigDecimal(r.getString("amount").replace("+", ""));
			if (a.signum() > 0) {
				in = in.add(a);
			} else {
				out = out.subtract(a);
			}
		}
		return new JSONObject().put("amount", money(balance(user))).put("receive", money(in)).put("consume", money(out))
				.put("expired", "0.00");
	}

	/** A page of records: status "2" what came in, "1" what went out, "expired" none (nothing expires here). */
	private Object list(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String status = p.get("status");
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject r : records(user)) {
			boolean in = !r.getString("amount").startsWith("-");
			if (("2".equals(status) && in) || ("1".equals(status) && !in)) {
				chosen.add(r);
				sum = sum.add(new BigDecimal(r.getString("amount").replace("+", "")).abs());
			}
		}
		return new JSONObject().put("sum", money(sum)).put("list", new JSONArray(page(chosen, p)));
	}

	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
		int index = Math.max(1, parse(p.get("index"), 1)), size = Math.max(1, parse(p.get("size"), 10));
		int from = Math.min(all.size(), (index - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	private Object checkPassword(Map<String, String> p) throws Exception {
		if (!server.payPasswords.containsKey(server.user(p))) {
			throw new GoloServer.ApiError(NO_PAY_PASSWORD, "no pay password set");
		}
		return null;
	}

	private Object setPassword(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String password = p.get("password");
		if (password == null || password.isEmpty()) {
			throw new GoloServer.ApiError(BAD_INPUT, "no password");
		}
		server.payPasswords.put(user, password);
		return null;
	}

	/** With the old pay password, or with the e-mail code of a reset. */
	private Object modifyPassword(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String password = p.get("password");
		if (password == null || password.isEmpty()) {
			throw new GoloServer.ApiError(BAD_INPUT, "no password");
		}
		String code = p.get("verify_code");
		if (code != null && !code.isEmpty()) {
			Accounts.User u = user(user);
			String sent = u == null || u.email == null ? null : server.area(Accounts.class).codes.get(u.email.toLowerCase());
			if (sent == null || !sent.equalsIgnoreCase(code)) {
				throw new GoloServer.ApiError(WRONG_CODE, "wrong code");
			}
			server.area(Accounts.class).codes.remove(u.email.toLowerCase());
		} else if (!p.getOrDefault("old_password", "").equals(server.payPasswords.get(user))) {
			throw new GoloServer.ApiError(WRONG_PAY_PASSWORD, "wrong pay password");
		}
		server.payPasswords.put(user, password);
		return null;
	}

	/** The people the user sent money to, latest first, each once, with the last amount. */
	private Object transferList(Map<String, String> p) throws Exception {
		String user = server.user(p);
		Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
		for (JSONObject r : records(user)) {
			String target = r.optString("target_id", null);
			if (TRANSFER.equals(r.getString("channel")) && r.getString("amount").startsWith("-") && target != null
					&& !people.containsKey(target)) {
				Accounts.User who = user(target);
				JSONObject row = new JSONObject().put("red_user_id", target).put("roles", "1")
						.put("red_price", r.getString("amount").substring(1)).put("red_date_time", r.getString("created"));
				if (who != null) {
					row.put("red_nick_name", who.nickName).put("red_rename", who.nickName)
							.put("red_face_url", who.faceUrl == null ? "" : who.faceUrl);
				}
				people.put(target, row);
			}
		}
		return new JSONArray(page(new ArrayList<JSONObject>(people.values()), p));
	}

	/** Sends an amount to one or more users (target_id comma-separated); the pay password must match. */
	private Object transfer(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String password = server.payPasswords.get(user);
		if (password == null) {
			throw new GoloServer.ApiError(NO_PAY_PASSWORD, "no pay password set");
		}
		if (!password.equals(p.get("password"))) {
			throw new GoloServer.ApiError(WRONG_PAY_PASSWORD, "wrong pay password");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(p.get("amount"));
		} catch (Exception e) {
			throw new GoloServer.ApiError(BAD_INPUT, "no amount");
		}
		transfer(user, p.getOrDefault("target_id", "").split(","), amount, p.getOrDefault("comment", ""));
		return null;
	}

	/**
	 * Moves the amount from the user's balance to each target's (refused over the balance or to no one); each receiver's
	 * chat with the payer gets its card.
	 */
	public void transfer(String user, String[] targets, BigDecimal amount, String comment) throws Exception {
		if (amount.signum() <= 0 || targets[0].isEmpty()) {
			throw new GoloServer.ApiError(BAD_INPUT, "no amount or no one to send it to");
		}
		synchronized (this) {
			if (balance(user).compareTo(amount.multiply(new BigDecimal(targets.length))) < 0) {
				throw new GoloServer.ApiError(TOO_LOW, "balance too low");
			}
			for (String target : targets) {
				if (user(target) == null) {
					throw new GoloServer.ApiError(BAD_INPUT, "no such user " + target);
				}
			}
			for (String target : targets) {
				JSONObject out = new JSONObject().put("target_id", target).put("transferName", comment).put("comment", comment)
						.put("trade_title", "Transfer").put("ni_Name", user(target).nickName);
				book(user, amount.negate(), TRANSFER, out);
				JSONObject in = new JSONObject().put("target_id", user).put("transferName", comment).put("trade_no", out.getString("trade_no"))
						.put("comment", comment).put("trade_title", "Transfer").putOpt("ni_Name", user(user) == null ? null : user(user).nickName);
				book(target, amount, TRANSFER, in);
				server.area(Chat.class).xmpp.message(user, target, "chat", new JSONObject().put("type", 1)
						.put("text", "Transfer " + money(amount)).put("red_trans", new JSONObject().put("remark", comment)
								.put("trade_no", in.getString("trade_no")).put("created", in.getString("created"))
								.put("other_accounts", in.optString("ni_Name")).put("amount", money(amount)).put("type", "0")));
			}
		}
	}

	private Object rechargeProducts(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		// rebate: the red envelopes the product gives as a percentage of its price (the app shows price * rebate / 100)
		for (Map.Entry<String, String[]> e : products.entrySet()) {
			BigDecimal rebate = new BigDecimal(e.getValue()[1]).multiply(new BigDecimal(100))
					.divide(new BigDecimal(e.getValue()[0]), 4, RoundingMode.HALF_UP);
			list.put(new JSONObject().put("product_name", e.getKey()).put("price", e.getValue()[0])
					.put("rebate", rebate.toPlainString()).put("img_url", ""));
		}
		return list;
	}

	/** An order for a product, unpaid: the pay page (a stored page) and the address it returns to when paid. */
	private Object recharge(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String[] product = products.get(p.get("product_name"));
		if (product == null || !product[0].equals(p.get("price"))) {
			throw new GoloServer.ApiError(BAD_INPUT, "no such product");
		}
		String id = "R" + ids.incrementAndGet();
		recharges.put(id, new JSONObject().put("order_id", id).put("user_id", user).put("product_name", p.get("product_name"))
				.put("price", product[0]).put("amount", product[1]).put("status", "unpaid"));
		String page = "<html><body><h1>Pay order " + id + "</h1><p>" + p.get("product_name") + ": " + product[0]
				+ "</p><p>Status: unpaid</p></body></html>";
		String payUrl = server.store(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "pay-" + id + ".html");
		return new JSONObject().put("order_id", id).put("pay_url", payUrl).put("back_uri", server.base() + "/paid/" + id);
	}

	/** What an amount of red envelopes is worth in a currency. */
	private Object exchange(Map<String, String> p) throws Exception {
		server.user(p);
		BigDecimal rate = rates.get(p.get("currency"));
		if (rate == null) {
			throw new GoloServer.ApiError(BAD_INPUT, "no such currency");
		}
		BigDecimal value = rate.multiply(new BigDecimal(parse(p.get("amount"), 0)));
		return new JSONObject().put("data", new JSONObject().put("equivalence", value.doubleValue()));
	}
}
