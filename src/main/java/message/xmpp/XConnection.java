package message.xmpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.renvenix.golo3.config.ApplicationConfig;

import message.business.MessageParameters;
import message.model.MessageLoginEntity;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;
import message.xmpp.iq.ActivityIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * The one XMPP connection of the chat layer. It connects only when connect is called, to the
 * server named in the login reply (ip, port, domain), logs in with the user id and token, and
 * passes every packet to the listener. A repeating alarm checks the link and logs in again while
 * a login is known.
 */
public class XConnection {
	public static AlarmManager alarmManager;
	public static PendingIntent pIntent;
	public static PendingIntent pIntTimeout;
	private static final long CHECK_INTERVAL = 60 * 1000L;
	private static XConnection instance;

	private XMPPConnection connection;
	private MessageLoginEntity login;
	private PacketListener packetListener;
	private ConnectionListener connectionListener;
	private BroadcastReceiver alarmReceiver;

	public static synchronized XConnection getInstance() {
		if (instance == null)
			instance = new XConnection();
		return instance;
	}

	public static synchronized void release() {
		if (instance != null)
			instance.disConnect();
		instance = null;
	}

	public void setListeners(PacketListener packets, ConnectionListener connections) {
		packetListener = packets;
		connectionListener = connections;
	}

	public synchronized boolean isConnected() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	/** Connects and logs in; returns false when the login reply names no server or login fails. */
	public synchronized boolean connect(MessageLoginEntity entity) {
		if (entity == null || entity.ip == null || entity.ip.length() == 0 || entity.port <= 0)
			return false;
		login = entity;
		registerAlarm();
		if (isConnected())
			return true;
		disConnect();
		ProviderManager.getInstance().addIQProvider(ActivityIQ.ELEMENT, ActivityIQ.NAMESPACE, new ActivityIQ.Provider());
		ConnectionConfiguration config = new ConnectionConfiguration(entity.ip, entity.port,
				entity.domain != null ? entity.domain : entity.ip);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection c = new XMPPConnection(config);
		try {
			c.connect();
			if (packetListener != null)
				c.addPacketListener(packetListener, null);
			if (connectionListener != null)
				c.addConnectionListener(connectionListener);
			c.login(entity.user_id, entity.token, "golo");
			connection = c;
			MessageParameters.isLogin = true;
			return true;
		} catch (XMPPException e) {
			LogUtilMsg.e("XConnection", "connect failed: " + e.getMessage());
			if (c.isConnected())
				c.disconnect();
			MessageParameters.isLogin = false;
			return false;
		}
	}

	public synchronized boolean sendPacket(Packet packet) {
		if (!isConnected())
			return false;
		connection.sendPacket(packet);
		return true;
	}

	public synchronized void disConnect() {
		if (connection != null) {
			final XMPPConnection c = connection;
			connection = null;
			if (c.isConnected()) {
				// on a thread of its own: smack's writer can miss the shutdown's wake-up, never end the stream, and
				// closing its reader then waits for ever on the reading thread; the caller is logged out at once
				c.removeConnectionListener(connectionListener);
				c.removePacketListener(packetListener);
				Thread t = new Thread(new Runnable() {
					public void run() {
						c.disconnect();
					}
				}, "xmpp disconnect");
				t.setDaemon(true);
				t.start();
			}
		}
		MessageParameters.isLogin = false;
	}

	private void registerAlarm() {
		Context context = ApplicationConfig.context;
		if (context == null || alarmReceiver != null)
			return;
		alarmReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (login != null)
					MessageThreadPoolManager.getInstance(XConnection.class.getName()).startTaskThread(new Runnable() {
						public void run() {
							connect(login);
						}
					});
			}
		};
		context.registerReceiver(alarmReceiver, new IntentFilter(MessageParameters.ALARM));
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		pIntent = PendingIntent.getBroadcast(context, 0, new Intent(MessageParameters.ALARM), PendingIntent.FLAG_IMMUTABLE);
		pIntTimeout = PendingIntent.getBroadcast(context, 1, new Intent(MessageParameters.TIMEOUT_ALARM), PendingIntent.FLAG_IMMUTABLE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CHECK_INTERVAL, CHECK_INTERVAL, pIntent);
	}

	public void UnregisterReceiver() {
		if (alarmReceiver != null) {
			try {
				ApplicationConfig.context.unregisterReceiver(alarmReceiver);
			} catch (IllegalArgumentException ignored) {
			}
			alarmReceiver = null;
		}
		login = null;
	}
}
