// Stand-in for program B's SOAP serial-number service (namespace x431): device activation and a user's devices.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The serial-number service (SOAP 1.1, URL from the action REGISTER_PRODUCT_FOR_PAD): registerProductForMaster
 * activates a device for the signed-in user when its password (identification code) matches, and
 * getRegisteredProductsForEzDig lists the user's devices of a product type. Each call carries the header
 * authenticate{cc = user id, sign = MD5 of the call's values and the user's token}; a wrong sign is answered in the
 * header. The devices an operator has made (serial, password) are seeded.
 */
public class SerialService {

	public static final String NS = "http://www.x431.com";

	/** Answer codes of an activation. */
	public static final int OK = 0, NO_SERIAL = 405, OTHER_VENDOR = 650, REGISTERED = 651, WRONG_PASSWORD = 655,
			REGISTERED_BY_OTHER = 659;

	/** A device made by the operator; owner is the user id it is activated for, or null. */
	public static class Device {
		public final String serial, password, venderCode, productType;
		public volatile String owner;

		Device(String serial, String password, String venderCode, String productType) {
			this.serial = serial;
			this.password = password;
			this.venderCode = venderCode;
			this.productType = productType;
		}
	}

	/** Devices by serial number. */
	public final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();

	private final GoloServer server;

	public SerialService(GoloServer server) {
		this.server = server;
		server.add(this);
		server.raw(InterfaceConfig.REGISTER_PRODUCT_FOR_PAD, "/webservice/product", this::call);
	}

	/** Makes a device the operator sells (vendor 86X, product GoloMobileDiag). */
	public Device addDevice(String serial, String password) {
		Device d = new Device(serial, password, "86X", "GoloMobileDiag");
		devices.put(serial, d);
		return d;
	}

	/** Seeds the devices a technician can activate (see README). */
	public void seed() {
		addDevice("969190000001", "12345678");
		addDevice("969190000002", "87654321");
		addDevice("969190000003", "11112222");
	}

	private void call(HttpExchange exchange) throws IOException {
		String answer;
		try {
			String request = read(exchange.getRequestBody());
			String cc = text(request, "cc"), sign = text(request, "sign");
			String token = cc == null ? null : server.tokens.get(cc);
			Matcher call = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(request);
			String method = call.find() ? call.group(1) : null;
			String body = method == null ? "" : request.substring(call.end());
			if (GoloServer.verbose) {
				System.out.println("  server: SOAP " + method);
			}
			if ("registerProductForMaster".equals(method)) {
				String serial = text(body, "serialNo"), vender = text(body, "venderCode"), password = text(body, "password");
				if (token == null || !Accounts.md5(cc + serial + vender + password + token).equals(sign)) {
					answer = refused();
				} else {
					answer = response(method, "<code>" + activate(cc, serial, vender, password) + "</code><amount>0</amount>");
				}
			} else if ("getRegisteredProductsForEzDig".equals(method)) {
				String type = text(body, "productType"), client = text(body, "clientType");
				if (token == null || !Accounts.md5(type + client + token).equals(sign)) {
					answer = refused();
				} else {
					StringBuilder list = new StringBuilder("<code>0</code>");
					for (Device d : devices.values()) {
						if (cc.equals(d.owner) && d.productType.equals(type)) {
							list.append("<product><serialNo>").append(d.serial).append("</serialNo></product>");
						}
					}
					answer = response(method, list.toString());
				}
			} else {
				answer = null;
			}
		} catch (Exception e) {
			answer = null;
		}
		byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Activates the device for the user: its code. */
	private int activate(String user, String serial, String vender, String password) {
		Device d = serial == null ? null : devices.get(serial);
		if (d == null) {
			return NO_SERIAL;
		}
		if (!d.venderCode.equals(vender)) {
			return OTHER_VENDOR;
		}
		if (!d.password.equals(password)) {
			return WRONG_PASSWORD;
		}
		synchronized (d) {
			if (d.owner != null) {
				return d.owner.equals(user) ? REGISTERED : REGISTERED_BY_OTHER;
			}
			d.owner = user;
		}
		return OK;
	}

	private static String response(String method, String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns:" + method + "Response xmlns:ns=\"" + NS + "\"><return>" + content + "</return></ns:"
				+ method + "Response></soap:Body></soap:Envelope>";
	}

	/** A call whose sign does not match the user's token: the refusal travels in the header. */
	private static String refused() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Header><ns:authenticate xmlns:ns=\"" + NS + "\"><code>401</code></ns:authenticate></soap:Header>"
				+ "<soap:Body/></soap:Envelope>";
	}

	private static String read(java.io.InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** The text of the first element of that local name, or null. */
	private static String text(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
	}
}
