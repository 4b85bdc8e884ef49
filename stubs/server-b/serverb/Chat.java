// Stand-in for program B's chat servers: the XMPP server (stubs/vysper-golo) and the chat's HTTP actions.
package serverb;

import golochat.ChatServer;

import java.io.IOException;

/**
 * The chat area: runs the XMPP chat server on loopback for the users of the account area (log in with the token of
 * their sign-in), sets the chat server's address into the login reply, and sends the server's own messages.
 */
public class Chat {

	/** The chat domain the login reply names. */
	public static final String DOMAIN = "golo.local";

	/** System rooms the server's notices come from: the golo helper, news, the golo group. */
	public static final String HELPER = "golo_sys", NEWS = "200000", GOLO_GROUP = "600000";

	public final ChatServer xmpp;
	private final GoloServer server;

	public Chat(GoloServer server) throws IOException {
		this.server = server;
		server.add(this);
		Accounts accounts = server.area(Accounts.class);
		xmpp = new ChatServer(DOMAIN, server.tokens, id -> accounts.users.containsKey(id), server.groups);
		try {
			xmpp.start();
		} catch (Exception e) {
			throw new IOException("chat server did not start", e);
		}
		accounts.xmppHost = xmpp.host();
		accounts.xmppPort = xmpp.port();
		accounts.xmppDomain = xmpp.domain();
	}
}
