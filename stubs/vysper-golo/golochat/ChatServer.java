// Stand-in for program B's chat server (XMPP): Apache Vysper on loopback, with the parts the chat layer needs added.
package golochat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.Plain;
import org.apache.vysper.xmpp.authorization.SASLMechanism;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.OfflineStanzaReceiver;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringExternalInboundStanzaRelay;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.core.base.BaseStreamStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.bind.BindResourceDictionary;
import org.apache.vysper.xmpp.modules.core.sasl.SASLStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.session.SessionStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.starttls.StartTLSStanzaDictionary;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.RosterModule;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.modules.servicediscovery.ServiceDiscoveryModule;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerFeatures;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceState;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat server: Apache Vysper's core (streams, SASL PLAIN, resource binding, roster, offline storage) on a loopback
 * port, put together as Vysper's own XMPPServer does, with what the chat layer needs besides:
 * <ul>
 * <li>log in as user_id with the user's current token as password, no TLS (the account area fills the tokens);</li>
 * <li>a message to &lt;groupId&gt;@domain goes on to every other member of that group (members from the shared group
 * store), from the speaker, body unchanged (it carries room_id and room_type);</li>
 * <li>a second login of the same user ends the first session with the stream error conflict;</li>
 * <li>a one-to-one message whose receiver has its sender on his blacklist ({@link #refuses}) is dropped, whether he is
 * online or it would wait for him offline; a group's messages pass, also its copies kept offline;</li>
 * <li>the server's own messages (system rooms such as golo_sys, 200000, 600000; friend and group notices) and the
 * golo:iq:activity notices, sent with {@link #message} and {@link #activity}; to a user who is offline, both wait
 * until the next login.</li>
 * </ul>
 */
public class ChatServer {

	/** Namespace and element of the activity notice the chat layer reads. */
	public static final String ACTIVITY_NS = "golo:iq:activity";

	private final String domain;
	private final Map<String, String> tokens;
	private final Predicate<String> users;
	private final Map<String, JSONObject> groups;
	private final Entity serverEntity;
	private final AtomicLong ids = new AtomicLong();
	private NioSocketAcceptor acceptor;
	private StanzaRelay relay;
	private ResourceRegistry registry;
	/** user_id -> the activity notices that wait for the user's next login, oldest first. */
	private final Map<String, List<Map<String, String>>> waiting = new ConcurrentHashMap<String, List<Map<String, String>>>();

	/** Told of each message to a group (group id, speaker's user id, body), as the server's own areas keep what is shared. */
	public interface GroupListener {
		void heard(String groupId, String speaker, String body) throws Exception;
	}

	public volatile GroupListener groupListener;

	/** Told of each message delivered to a user (a group's message once for each member): his id, the speaker's, body. */
	public volatile GroupListener messageListener;

	/** Asked of each one-to-one message (receiver's user id, sender's): true drops it (the receiver's blacklist). */
	public volatile BiPredicate<String, String> refuses;

	/** When set, each message delivered and each notice sent is printed (the start command sets it). */
	public static boolean verbose;

	/**
	 * tokens: user_id -> token of each signed-in user; users: whether a user id is known (messages to it wait while
	 * it is offline); groups: group id -> group with "members" (user ids).
	 */
	public ChatServer(String domain, Map<String, String> tokens, Predicate<String> users, Map<String, JSONObject> groups) {
		this.domain = domain;
		this.tokens = tokens;
		this.users = users;
		this.groups = groups;
		this.serverEntity = new EntityImpl(null, domain, null);
	}

	public String domain() {
		return domain;
	}

	public String host() {
		return "127.0.0.1";
	}

	public int port() {
		return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
	}

	public void start() throws Exception {
		Accounts accounts = new Accounts();
		final MemoryOfflineStorageProvider offline = new MemoryOfflineStorageProvider();
		OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
		storage.add(accounts);
		storage.add(offline);
		storage.add(new MemoryRosterManager());

		registry = new ResourceRegistry() {
			@Override
			public String bindSession(SessionContext session) {
				for (SessionContext old : getSessions(session.getInitiatingEntity().getBareJID())) {
					if (old != session) {
						old.getResponseWriter().write(ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT,
								null, null, null));
						unbindSession(old);
					}
				}
				return super.bindSession(session);
			}

			/** A session that becomes available (its first presence, as offline messages go then) gets the notices that wait. */
			@Override
			public boolean setResourceState(String resourceId, ResourceState state) {
				boolean changed = super.setResourceState(resourceId, state);
				SessionContext session = ResourceState.isAvailable(state) ? getSessionContext(resourceId) : null;
				List<Map<String, String>> kept = session == null ? null : waiting.remove(session.getInitiatingEntity().getNode());
				for (int i = 0; kept != null && i < kept.size(); i++) {
					send(session, session.getInitiatingEntity().getNode(), kept.get(i));
				}
				return changed;
			}
		};
		DeliveringInternalInboundStanzaRelay internal = new DeliveringInternalInboundStanzaRelay(serverEntity, registry,
				accounts, new OfflineStanzaReceiver() {
					/**
					 * Vysper's store keeps only stanzas typed as messages (the relay hands it plain ones); a kept
					 * message carries when it was sent (XEP-0203 delay), as XEP-0160 asks.
					 */
					public void receive(Stanza stanza) {
						offline.receive(MessageStanza.isOfType(stanza) ? new MessageStanza(delayed(stanza)) : stanza);
					}
				}) {
			/*
			 * Stanzas are passed on (or kept offline) one at a time in the order they came (RFC 6120 10.1); Vysper's
			 * pool of ten threads could keep a sender's messages out of the order he sent them.
			 */
			{
				executor.shutdown();
				executor = java.util.concurrent.Executors.newSingleThreadExecutor();
			}
		};
		DeliveringExternalInboundStanzaRelay external = new DeliveringExternalInboundStanzaRelay();
		StanzaRelayBroker broker = new StanzaRelayBroker();
		broker.setInternalRelay(internal);
		broker.setExternalRelay(external);
		relay = new GroupRelay(broker);

		ServerFeatures features = new ServerFeatures();
		features.setAuthenticationMethods(Collections.<SASLMechanism>singletonList(new Plain()));
		features.setStartTLSRequired(false);
		List<HandlerDictionary> dictionaries = new ArrayList<HandlerDictionary>();
		dictionaries.add(new BaseStreamStanzaDictionary());
		dictionaries.add(new StartTLSStanzaDictionary());
		dictionaries.add(new SASLStanzaDictionary());
		dictionaries.add(new BindResourceDictionary());
		dictionaries.add(new SessionStanzaDictionary());
		DefaultServerRuntimeContext context = new DefaultServerRuntimeContext(serverEntity, relay, features,
				dictionaries, registry) {
			/**
			 * A stream's stanzas are handled one after the other in the order they came (RFC 6120 10.1), on the
			 * stream's own thread: a new stream's header is written whole before the client's next stanza is read.
			 */
			private final StanzaProcessor inOrder = new ProtocolWorker();

			@Override
			public StanzaProcessor getStanzaProcessor() {
				return inOrder;
			}
		};
		context.setStorageProviderRegistry(storage);
		context.addModule(new ServiceDiscoveryModule());
		context.addModule(new RosterModule());
		broker.setServerRuntimeContext(context);
		internal.setServerRuntimeContext(context);
		external.setServerRuntimeContext(context);

		acceptor = new NioSocketAcceptor();
		DefaultIoFilterChainBuilder filters = new DefaultIoFilterChainBuilder();
		filters.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
		acceptor.setFilterChainBuilder(filters);
		XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
			/** No TLS: a new stream is taken as secured, so that its first features offer the login (SASL PLAIN). */
			@Override
			public void sessionCreated(IoSession session) throws Exception {
				super.sessionCreated(session);
				((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
						.setState(SessionState.ENCRYPTED);
			}
		};
		handler.setServerRuntimeContext(context);
		acceptor.setHandler(handler);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
	}

	public void stop() {
		if (acceptor != null) {
			acceptor.unbind();
			acceptor.dispose();
		}
	}

	/** Whether the user has a session now. */
	public boolean online(String userId) {
		return !registry.getSessions(jid(userId)).isEmpty();
	}

	/** A message of the server's (from a system room or a user) to a user; it waits offline when the user is away. */
	public void message(String from, String to, String type, JSONObject body) throws DeliveryException {
		Stanza stanza = StanzaBuilder.createMessageStanza(jid(from), jid(to), MessageStanzaType.valueOf(type.toUpperCase()),
				null, body.toString()).addAttribute("id", "s" + ids.incrementAndGet()).build();
		relay.relay(jid(to), stanza, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
	}

	/**
	 * A golo:iq:activity notice (flat children) to each session of the user; while the user is offline it waits for the
	 * next login, as messages do.
	 */
	public void activity(String to, Map<String, String> fields) throws DeliveryException {
		List<SessionContext> sessions = registry.getSessions(jid(to));
		if (sessions.isEmpty()) {
			waiting.computeIfAbsent(to, k -> new CopyOnWriteArrayList<Map<String, String>>()).add(fields);
			if (verbose) {
				System.out.println("  chat: notice to " + to + " waits: " + fields);
			}
		}
		for (SessionContext session : sessions) {
			send(session, to, fields);
		}
	}

	private void send(SessionContext session, String to, Map<String, String> fields) {
		StanzaBuilder iq = StanzaBuilder.createIQStanza(serverEntity, session.getInitiatingEntity(), IQStanzaType.SET,
				"a" + ids.incrementAndGet());
		iq.startInnerElement("activity", ACTIVITY_NS);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			iq.startInnerElement(e.getKey(), ACTIVITY_NS).addText(e.getValue()).endInnerElement();
		}
		iq.endInnerElement();
		if (verbose) {
			System.out.println("  chat: notice to " + to + ": " + fields);
		}
		session.getResponseWriter().write(iq.build());
	}

	private Entity jid(String userId) {
		return new EntityImpl(userId, domain, null);
	}

	/** Passes a message to a group's address on to the group's other members; everything else goes through. */
	private class GroupRelay implements StanzaRelay {
		private final StanzaRelay next;

		GroupRelay(StanzaRelay next) {
			this.next = next;
		}

		public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy failure) throws DeliveryException {
			JSONObject group = receiver == null || !MessageStanza.isOfType(stanza) || !domain.equals(receiver.getDomain())
					? null : groups.get(receiver.getNode() == null ? "" : receiver.getNode());
			if (group == null && refused(receiver, stanza)) {
				if (verbose) {
					System.out.println("  chat: " + stanza.getFrom().getNode() + " -> " + receiver.getNode()
							+ " dropped: on the receiver's blacklist");
				}
				return;
			}
			if (group == null) {
				print(receiver, stanza);
				heard(receiver, stanza);
				next.relay(receiver, stanza, failure);
				return;
			}
			String speaker = stanza.getFrom() == null ? null : stanza.getFrom().getNode();
			try {
				if (groupListener != null) {
					groupListener.heard(receiver.getNode(), speaker, new MessageStanza(stanza).getBody(null));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONArray members = group.optJSONArray("members");
			for (int i = 0; members != null && i < members.length(); i++) {
				String member = members.optString(i);
				if (!member.equals(speaker)) {
					Stanza copy = chat(StanzaBuilder.createForwardStanza(stanza, stanza.getFrom(), jid(member)));
					print(jid(member), copy);
					heard(jid(member), copy);
					next.relay(jid(member), copy, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
				}
			}
		}
	}

	/**
	 * Whether a one-to-one message to a user comes from someone the user refuses; a group's copy to a member (its body
	 * names the group, room_id), relayed again from the offline store at his login, passes as group messages do.
	 */
	private boolean refused(Entity to, Stanza stanza) {
		BiPredicate<String, String> refuses = this.refuses;
		return refuses != null && to != null && to.getNode() != null && MessageStanza.isOfType(stanza)
				&& stanza.getFrom() != null && stanza.getFrom().getNode() != null && !groupCopy(stanza)
				&& refuses.test(to.getNode(), stanza.getFrom().getNode());
	}

	/** Whether a message's body names a group of the store as its room (room_id): a group's copy to a member. */
	private boolean groupCopy(Stanza stanza) {
		try {
			String body = new MessageStanza(stanza).getBody(null);
			return body != null && groups.containsKey(new JSONObject(body).optString("room_id"));
		} catch (Exception e) {
			return false; // no body, or a plain one
		}
	}

	/** Tells the message listener of a message with a body to a user. */
	private void heard(Entity to, Stanza stanza) {
		try {
			String body = messageListener == null || !MessageStanza.isOfType(stanza) ? null : new MessageStanza(stanza).getBody(null);
			if (body != null && to != null) {
				messageListener.heard(to.getNode(), stanza.getFrom() == null ? null : stanza.getFrom().getNode(), body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Prints a message with a body when verbose: from, to, type, body and the file it names (url). */
	private static void print(Entity to, Stanza stanza) {
		String body = null;
		JSONObject json = null;
		try {
			body = verbose && MessageStanza.isOfType(stanza) ? new MessageStanza(stanza).getBody(null) : null;
			json = body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			// no body, or a plain one
		}
		if (body == null) {
			return;
		}
		String type = stanza.getAttributeValue("type");
		System.out.println("  chat: " + (stanza.getFrom() == null ? "?" : stanza.getFrom().getNode()) + " -> " + to.getNode()
				+ " (" + (type == null ? "normal" : type) + (json != null && json.has("type") ? ", type " + json.opt("type") : "")
				+ "): " + body + (json != null && json.has("url") ? " file " + json.optString("url") : ""));
	}

	private Stanza delayed(Stanza stanza) {
		SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
		return StanzaBuilder.createClone(stanza, true, null).startInnerElement("delay", DELAY_NS)
				.addAttribute("from", domain).addAttribute("stamp", stamp.format(new Date())).endInnerElement().build();
	}

	/** Namespace of the delay stamp of a message kept while its receiver was offline. */
	public static final String DELAY_NS = "urn:xmpp:delay";

	/** A member's copy goes as a one-to-one message: a bare address takes no "groupchat" (RFC 3921). */
	private static Stanza chat(Stanza stanza) {
		return StanzaBuilder.createClone(stanza, true, Collections.singletonList(new Attribute("type", "chat"))).build();
	}

	/** Users and passwords: a user logs in with the token of its current sign-in. */
	private class Accounts implements AccountManagement, UserAuthorization {
		public boolean verifyCredentials(Entity jid, String password, Object credentials) {
			return verifyCredentials(jid.getNode(), password, credentials);
		}

		public boolean verifyCredentials(String user, String password, Object credentials) {
			String node = user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
			return password != null && password.equals(tokens.get(node));
		}

		public boolean verifyAccountExists(Entity jid) {
			return jid.getNode() != null && users.test(jid.getNode());
		}

		public void addUser(Entity username, String password) {
			throw new UnsupportedOperationException("users are made by the account area");
		}

		public void changePassword(Entity username, String password) {
			throw new UnsupportedOperationException("passwords belong to the account area");
		}
	}
}
