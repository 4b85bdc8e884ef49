package message.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import message.business.MessageLoginManager;
import message.business.MessageParameters;
import message.event.XmppEvent;
import message.model.ChatMessage;
import message.model.MessageLoginEntity;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;
import message.xmpp.XConnection;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * Base service of the chat layer. On start it logs in to the chat server named by the saved
 * login reply of the current user (nothing happens while there is none) and turns incoming
 * packets into calls of the hooks below, which the app's service extends.
 */
public class GoloService extends Service implements PacketListener, ConnectionListener {
	public static int createCount = 0;
	public static boolean isDEALINGMSG = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createCount++;
		XConnection.getInstance().setListeners(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connect();
		return START_STICKY;
	}

	/** Logs in on a pool thread when a login reply is saved and no login is active. */
	protected void connect() {
		String uid = getUserId_2();
		final MessageLoginEntity login = TextUtils.isEmpty(uid) ? null : MessageLoginManager.getLoginInfo(uid);
		if (login == null || MessageParameters.isLogin)
			return;
		MessageThreadPoolManager.getInstance(GoloService.class.getName()).startTaskThread(new Runnable() {
			public void run() {
				if (XConnection.getInstance().connect(login))
					onReceiveOfficeMsgEnd();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (createCount > 0)
			createCount--;
	}

	/** The user id whose login is used; the app's service answers it. */
	public String getUserId_2() {
		return null;
	}

	@Override
	public void processPacket(Packet packet) {
		PacketReceive(packet);
	}

	/**
	 * A chat message body is the JSON content of a ChatMessage; the sender's bare name is both
	 * speaker and room of a one-to-one chat unless the content names a room. A message the server
	 * kept while this user was offline carries a delay stamp and is taken in as offline.
	 */
	public void PacketReceive(Packet packet) {
		if (!(packet instanceof Message) || ((Message) packet).getBody() == null)
			return;
		Message m = (Message) packet;
		ChatMessage cm = new ChatMessage();
		String from = m.getFrom() == null ? "" : m.getFrom();
		int at = from.indexOf('@');
		String sender = at > 0 ? from.substring(0, at) : from;
		cm.setSpeakerId(sender);
		cm.setRoomId(sender);
		cm.setRoomType(MessageParameters.Type.single.name());
		cm.setMessageId(m.getPacketID());
		cm.setContent(m.getBody());
		try {
			JSONObject body = new JSONObject(m.getBody());
			if (body.has("room_id"))
				cm.setRoomId(body.getString("room_id"));
			if (body.has("room_type"))
				cm.setRoomType(body.getString("room_type"));
		} catch (Exception e) {
			LogUtilMsg.e("GoloService", "plain body from " + sender);
		}
		cm.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
		isDEALINGMSG = true;
		try {
			startReceiveMessage(cm, m.getExtension("delay", "urn:xmpp:delay") != null);
			refreshMsgCount();
		} finally {
			isDEALINGMSG = false;
		}
	}

	public void startReceiveMessage(ChatMessage chatMessage, boolean isOffline) {
	}

	/** Raises the notice of a message; the receive task decides when (its per-room rules). */
	public void startNoti(ChatMessage chatMessage) {
	}

	public void notifyMessageListener() {
	}

	public void refreshMsgCount() {
	}

	/** Called after login, once the messages kept offline are taken in. */
	public void onReceiveOfficeMsgEnd() {
		MessageParameters.isNoticeOfflineRecEnd = true;
		notifyMessageListener();
	}

	public void restartService() {
	}

	/** The same account logged in elsewhere: the link is dropped and the app is told. */
	public void conflict() {
		XConnection.getInstance().disConnect();
		new XmppEvent(XmppEvent.Code.conflict).sendToTarget();
	}

	@Override
	public void connectionClosed() {
		MessageParameters.isLogin = false;
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		MessageParameters.isLogin = false;
		if (e instanceof XMPPException && ((XMPPException) e).getStreamError() != null
				&& "conflict".equals(((XMPPException) e).getStreamError().getCode()))
			conflict();
		else
			restartService();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
		MessageParameters.isLogin = true;
	}

	@Override
	public void reconnectionFailed(Exception e) {
		MessageParameters.isLogin = false;
	}
}
