// Stand-in for the golo box's Wi-Fi side (program B): the TCP settings link (port 4567) and live data (port 2256).
package boxb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One golo box as the app's socket link meets it: frames 55 AA, address, length (counter + command + body), counter,
 * command (2F xx from the app, 6F xx from the box), body, XOR of everything after 55 AA. Each body field is a
 * two-byte length and text ending in NUL, the first field the box's serial number; a frame for another serial is
 * answered 1, that box is not here (as 0C answers one: the app reads it as that box not reached). The box keeps its
 * own Wi-Fi name and password, sleep time, the third-party Wi-Fi networks it was told to join, and live values that
 * it pushes (command 02) to a live-data link once that link has asked for the Wi-Fi password (command 04).
 */
public class GoloBox {

	public static final int SETTINGS_PORT = 4567, LIVE_PORT = 2256;

	public final String serialNo;
	public volatile String ssid, password;
	/** Minutes before the box's Wi-Fi sleeps. */
	public volatile int sleepMinutes = 10;
	/** Net model last switched to (command 0C): 0 the box's own hotspot, else the first byte the app sent. */
	public volatile int netModel;
	/** Third-party networks the box joins: ssid -> password. */
	public final Map<String, String> networks = new LinkedHashMap<String, String>();
	/** Live values by data id (0x030b speed, 0x0300 engine speed, 0x0305 water temperature, in 1/100). */
	public final Map<Integer, Long> live = new LinkedHashMap<Integer, Long>();
	/** The km its car has counted by now, in 1/100 (pushed as 0x051a; null: none), as its trips drive it. */
	public volatile java.util.concurrent.Callable<Long> counted = () -> null;
	/** The speed of the stretch its car drives now, in 1/100 km/h (pushed as 0x030b; null: the live value kept). */
	public volatile java.util.concurrent.Callable<Long> speed = () -> null;
	/** Sends each reply's head and its rest apart, as a slow link delivers them. */
	public volatile boolean splitReplies;

	/** The boxes started in this run by serial number. */
	private static final Map<String, GoloBox> RUNNING = new java.util.concurrent.ConcurrentHashMap<String, GoloBox>();

	/** The started box with that serial number, or null. */
	public static GoloBox running(String serialNo) {
		return RUNNING.get(serialNo);
	}

	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
	private volatile boolean running = true;

	public GoloBox(String serialNo, String ssid, String password) {
		this.serialNo = serialNo;
		this.ssid = ssid;
		this.password = password;
		live.put(0x030b, 0L);
		live.put(0x0300, 180000L);
		live.put(0x0305, 9000L);
		live.put(0x0af0, 124L);
	}

	/**
	 * Listens on the host the app's setting golo3.box.host names (set to the stand-ins' address, server.ip, or
	 * 127.0.0.1 when absent); a port already taken is reported and left alone.
	 */
	public GoloBox start() throws IOException {
		if (System.getProperty("golo3.box.host") == null) {
			System.setProperty("golo3.box.host", System.getProperty("server.ip", "127.0.0.1"));
		}
		RUNNING.put(serialNo, this);
		InetAddress host = InetAddress.getByName(System.getProperty("golo3.box.host"));
		for (int port : new int[] { SETTINGS_PORT, LIVE_PORT }) {
			try {
				ServerSocket server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(host, port));
				servers.add(server);
				Thread t = new Thread(() -> accept(server, port == LIVE_PORT), "golo box " + port);
				t.setDaemon(true);
				t.start();
			} catch (BindException e) {
				System.out.println("golo box: port " + port + " on " + host + " is taken: " + e.getMessage());
			}
		}
		return this;
	}

	public void stop() {
		running = false;
		for (ServerSocket s : servers) {
			try {
				s.close();
			} catch (IOException e) {
				// closing
			}
		}
	}

	private void accept(ServerSocket server, boolean liveLink) {
		while (running) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s, liveLink), "golo box link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s, boolean liveLink) {
		try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
			for (byte[] frame; (frame = readFrame(in)) != null;) {
				byte counter = frame[6];
				int cmd = frame[8] & 0xFF;
				byte[] body = new byte[frame.length - 10];
				System.arraycopy(frame, 9, body, 0, body.length);
				byte[] reply = answer(cmd, fields(body, 0), body);
				byte[] f = frame(counter, cmd, reply);
				int cut = splitReplies ? 9 : 0;
				synchronized (out) {
					out.write(f, 0, cut);
					out.flush();
					java.util.concurrent.locks.LockSupport.parkNanos(cut * 30_000_000L);
					out.write(f, cut, f.length - cut);
					out.flush();
				}
				if (liveLink && cmd == 0x04 && reply[0] == 0) {
					Thread push = new Thread(() -> pushLive(socket, out), "golo box live");
					push.setDaemon(true);
					push.start();
				}
			}
		} catch (IOException e) {
			// the app closed the link
		}
	}

	/** Sends the live values once a second while the link is open. */
	private void pushLive(Socket socket, OutputStream out) {
		byte counter = 0;
		while (running && !socket.isClosed()) {
			try {
				Thread.sleep(1000);
				Long km = null, kmh = null;
				try {
					km = counted.call();
					kmh = speed.call();
				} catch (java.util.ConcurrentModificationException e) {
					// a trip added while it was counted: the next second's count
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				synchronized (live) {
					if (km != null) {
						live.put(0x051a, km);
					}
					if (kmh != null) {
						live.put(0x030b, kmh);
					}
					body.write(live.size() >> 8);
					body.write(live.size());
					for (Map.Entry<Integer, Long> e : live.entrySet()) {
						body.write(e.getKey() >> 8);
						body.write(e.getKey());
						long v = e.getValue();
						body.write((int) (v >> 24));
						body.write((int) (v >> 16));
						body.write((int) (v >> 8));
						body.write((int) v);
					}
				}
				synchronized (out) {
					out.write(frame(counter++, 0x02, body.toByteArray()));
					out.flush();
				}
			} catch (Exception e) {
				return;
			}
		}
	}

	/** The reply body for one command: first byte 0 done, 1 not this box, 2 refused. */
	private byte[] answer(int cmd, List<String> f, byte[] body) {
		String serial = cmd == 0x0c ? null : f.isEmpty() ? null : f.get(0);
		if (cmd != 0x0c && !serialNo.equals(serial)) {
			return new byte[] { 1 };
		}
		switch (cmd) {
		case 0x01:
			return new byte[] { 0 };
		case 0x03:
			return set(f, 1) ? ok(() -> password = f.get(1)) : new byte[] { 2 };
		case 0x04:
			return withText(password);
		case 0x05: {
			int at = 2 + ((body[0] & 0xFF) << 8 | (body[1] & 0xFF));
			sleepMinutes = (body[at] & 0xFF) | (body[at + 1] & 0xFF) << 8;
			return new byte[] { 0 };
		}
		case 0x06:
			return new byte[] { 0, (byte) sleepMinutes };
		case 0x08:
			return withText(ssid);
		case 0x09:
			return set(f, 1) ? ok(() -> ssid = f.get(1)) : new byte[] { 2 };
		case 0x0a:
			return set(f, 2) ? ok(() -> {
				ssid = f.get(1);
				password = f.get(2);
			}) : new byte[] { 2 };
		case 0x0c:
			return switchNet(body);
		default:
			return new byte[] { 2 };
		}
	}

	/**
	 * Command 0C: first byte the model. With the serial alone the box answers the networks it knows (02, count,
	 * then per network mark, ssid, password); with a name and password it joins (and keeps) that network; model 0
	 * returns to its own hotspot.
	 */
	private byte[] switchNet(byte[] body) {
		int model = body[0];
		List<String> f = fields(body, 1);
		if (f.isEmpty() || !serialNo.equals(f.get(0))) {
			f = fields(body, 2);
		}
		if (f.isEmpty() || !serialNo.equals(f.get(0))) {
			return new byte[] { 1 };
		}
		if (f.size() >= 3 && !f.get(1).isEmpty()) {
			synchronized (networks) {
				networks.put(f.get(1), f.get(2));
			}
			netModel = model;
			return new byte[] { 0 };
		}
		if (model == 0) {
			netModel = 0;
			return new byte[] { 0 };
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2);
		synchronized (networks) {
			out.write(networks.size());
			for (Map.Entry<String, String> e : networks.entrySet()) {
				out.write(netModel);
				text(out, e.getKey());
				text(out, e.getValue());
			}
		}
		return out.toByteArray();
	}

	private static boolean set(List<String> f, int last) {
		return f.size() > last && f.get(last).matches("[0-9a-zA-Z]{8,16}");
	}

	private static byte[] ok(Runnable change) {
		change.run();
		return new byte[] { 0 };
	}

	private static byte[] withText(String value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		text(out, value);
		return out.toByteArray();
	}

	private static void text(ByteArrayOutputStream out, String value) {
		byte[] b = (value + '\0').getBytes(StandardCharsets.UTF_8);
		out.write(b.length >> 8);
		out.write(b.length);
		out.write(b, 0, b.length);
	}

	/** The length-prefixed NUL-ended texts of a body from that offset. */
	private static List<String> fields(byte[] body, int at) {
		List<String> list = new ArrayList<String>();
		while (at + 2 <= body.length) {
			int len = (body[at] & 0xFF) << 8 | (body[at + 1] & 0xFF);
			if (len == 0 || at + 2 + len > body.length) {
				break;
			}
			list.add(new String(body, at + 2, len - 1, StandardCharsets.UTF_8));
			at += 2 + len;
		}
		return list;
	}

	/** A box frame: 55 AA, address F8 F0, length, counter, 6F cmd, body, XOR check. */
	static byte[] frame(byte counter, int cmd, byte[] body) {
		int len = body.length + 3;
		byte[] f = new byte[9 + body.length + 1];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[2] = (byte) 0xF8;
		f[3] = (byte) 0xF0;
		f[4] = (byte) (len >> 8);
		f[5] = (byte) len;
		f[6] = counter;
		f[7] = 0x6F;
		f[8] = (byte) cmd;
		System.arraycopy(body, 0, f, 9, body.length);
		byte check = f[2];
		for (int i = 3; i < f.length - 1; i++) {
			check ^= f[i];
		}
		f[f.length - 1] = check;
		return f;
	}

	/** Reads one frame from its 55 AA start (bytes before it are skipped); null at the end of the stream. */
	private static byte[] readFrame(InputStream in) throws IOException {
		int prev = -1;
		for (int b; (b = in.read()) >= 0; prev = b) {
			if (prev == 0x55 && b == 0xAA) {
				byte[] head = new byte[9];
				head[0] = 0x55;
				head[1] = (byte) 0xAA;
				readFully(in, head, 2, 7);
				int len = (head[4] & 0xFF) << 8 | (head[5] & 0xFF);
				byte[] frame = new byte[9 + Math.max(0, len - 3) + 1];
				System.arraycopy(head, 0, frame, 0, 9);
				readFully(in, frame, 9, frame.length - 9);
				return frame;
			}
		}
		return null;
	}

	private static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
		for (int n; len > 0; off += n, len -= n) {
			if ((n = in.read(b, off, len)) < 0) {
				throw new IOException("link closed");
			}
		}
	}
}
