// Stand-in for program B's car group square: posts of car groups (publish, square and zone lists, likes, comments).
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The square area: each post is made in a group (send_id/send_name: the group, rel_id/rel_name: the member who
 * wrote it), newest first; the square shows the posts of every group, a group's zone only its own (there the writer in
 * send_* and the group in rel_*). A like (attitude)
 * or comment is kept on its post, and the post's writer is told of it (activity 3, ring 16, through the group shares'
 * new messages); a user who shields a group no longer sees its posts on the square.
 */
public class Square {

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(9000);

	/** Posts, newest first. */
	public final List<JSONObject> posts = new CopyOnWriteArrayList<JSONObject>();

	/** user id -> group ids whose posts the user shielded. */
	private final Map<String, Set<String>> shielded = new ConcurrentHashMap<String, Set<String>>();

	public Square(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.CAR_GROUP_SQUARE, "/car/group_square", p -> {
			String me = server.user(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject post : posts) {
				if (!shielded.getOrDefault(me, java.util.Collections.<String>emptySet()).contains(post.getString("send_id"))) {
					out.add(post);
				}
			}
			return page(out, p);
		});
		// posts whose words or group name hold the keyword (any case)
		server.action(InterfaceConfig.CAR_GROUP_SQUARE_SEARCH, "/car/group_square_search", p -> {
			server.user(p);
			String keyword = p.containsKey("keyword") ? p.get("keyword").toLowerCase() : "";
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject post : posts) {
				if (post.getString("words").toLowerCase().contains(keyword) || post.getString("send_name").toLowerCase().contains(keyword)) {
					out.add(post);
				}
			}
			return page(out, p);
		});
		server.action(InterfaceConfig.CAR_GROUP_ZONE, "/car/group_zone", p -> {
			server.user(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject post : posts) {
				if (String.valueOf(p.get("group_id")).equals(post.getString("send_id"))) {
					out.add(inZone(post));
				}
			}
			return page(out, p);
		});
		server.action(InterfaceConfig.CAR_GROUP_PUBLISH, "/car/group_publish", p -> {
			String me = server.user(p);
			JSONObject g = server.groups.get(String.valueOf(p.containsKey("gid") ? p.get("gid") : p.get("group_id")));
			if (g == null || !Groups.isMember(g, me)) {
				throw new GoloServer.ApiError(Groups.NOT_IN_GROUP, "not in this group");
			}
			String words = p.containsKey("content") ? p.get("content") : "";
			if (words.trim().isEmpty() && !p.containsKey("imgs") && !p.containsKey("voice")) {
				throw new GoloServer.ApiError(1, "an empty post");
			}
			JSONObject post = post(g, me, words).put("locationAddress", p.getOrDefault("addr", "")); // the city shown: sent or none
			if (p.containsKey("imgs")) {
				post.put("imgs", new JSONArray(p.get("imgs")));
			}
			if (p.containsKey("voice")) { // <url>#s_<seconds>
				String[] voice = p.get("voice").split("#s_");
				post.put("audioUrl", voice[0]).put("audioLong", voice.length > 1 ? voice[1] : "");
			}
			return null;
		});
		// an uploaded file (a post's picture or voice, an event's cover): its address and its thumbnail's
		server.action(InterfaceConfig.POST_FILE, "/post/file", p -> {
			server.user(p);
			String url = p.get(GoloServer.FILE_PREFIX + "file");
			if (url == null) {
				throw new GoloServer.ApiError(1, "no file");
			}
			return new JSONObject().put("url", url).put("thumb", url);
		});
		server.action(InterfaceConfig.CAR_GROUP_ATTITUDE, "/car/group_attitude", p -> new JSONObject()
				.put("attitudes", react(p.get("post_id"), server.user(p), p.get("type"), null).getJSONArray("attitudes")));
		server.action(InterfaceConfig.CAR_GROUP_REPLY, "/car/group_reply", p -> {
			String me = server.user(p);
			String words = p.get("content");
			if (words == null || words.trim().isEmpty()) {
				throw new GoloServer.ApiError(1, "an empty comment");
			}
			String to = p.containsKey("users") ? p.get("users") : "";
			react(p.get("post_id"), me, to, words);
			return null;
		});
		server.action(InterfaceConfig.CAR_GROUP_DELETE_SHARE, "/car/group_delete_share", p -> {
			String me = server.user(p);
			JSONObject post = find(p.get("id"));
			JSONObject g = server.groups.get(post.getString("send_id"));
			if (!me.equals(post.getString("rel_id")) && (g == null || !me.equals(g.getString("user_id")))) {
				throw new GoloServer.ApiError(1, "only the writer or the group's leader");
			}
			posts.remove(post);
			return null;
		});
		server.action(InterfaceConfig.CAR_GROUP_SHIELD, "/car/group_shield", p -> {
			String me = server.user(p);
			shielded.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(find(p.get("id")).getString("send_id"));
			return null;
		});
	}

	/** A new post by the member of group g, first on the square; answers it. */
	public JSONObject post(JSONObject g, String member, String words) throws Exception {
		String id = String.valueOf(ids.incrementAndGet());
		JSONObject post = new JSONObject().put("data_id", id).put("contentId", id).put("ring", "0")
				.put("send_id", g.getString("id")).put("send_name", g.getString("name")).put("send_face", g.optString("avatar_thumb"))
				.put("rel_id", member).put("rel_name", name(member)).put("words", words).put("time", System.currentTimeMillis())
				.put("locationAddress", g.optString("address")).put("imgs", new JSONArray()).put("attitudes", new JSONArray())
				.put("comments", new JSONArray()).put("content_reply", "0");
		posts.add(0, post);
		return post;
	}

	/** A post as a group's zone shows it: its writer in send_* (ring 25, a user), its group in rel_* (ring 26). */
	private JSONObject inZone(JSONObject post) throws Exception {
		Accounts.User u = server.area(Accounts.class).users.get(post.getString("rel_id"));
		return new JSONObject(post.toString()).put("send_id", post.getString("rel_id")).put("send_name", post.getString("rel_name"))
				.put("send_face", u == null || u.thumbUrl == null ? "" : u.thumbUrl).put("send_ring", "25")
				.put("send_roles", u == null ? "1" : u.roles).put("rel_id", post.getString("send_id"))
				.put("rel_name", post.getString("send_name")).put("rel_ring", "26");
	}

	/**
	 * Tells the post's writer of my like or comment (ring 16): the post as the new-message list shows it, with its likes
	 * and comments as the group shares name them.
	 */
	private void tell(JSONObject post, String me) throws Exception {
		if (!me.equals(post.getString("rel_id"))) {
			GroupShares shares = server.area(GroupShares.class);
			JSONArray attitudes = new JSONArray(), comments = new JSONArray();
			for (int i = 0; i < post.getJSONArray("attitudes").length(); i++) {
				JSONObject a = post.getJSONArray("attitudes").getJSONObject(i);
				attitudes.put(new JSONObject().put("type", a.optString("type")).put("user", shares.who(a.getString("send_id"))));
			}
			for (int i = 0; i < post.getJSONArray("comments").length(); i++) {
				JSONObject c = post.getJSONArray("comments").getJSONObject(i);
				comments.put(new JSONObject().put("uid", c.getString("send_id")).put("content", c.getString("words"))
						.put("user", shares.who(c.getString("send_id"))));
			}
			shares.told(post.getString("rel_id"), "16", post.getString("send_id"), new JSONObject()
					.put("data_id", post.getString("data_id")).put("gid", post.getString("send_id"))
					.put("user_id", post.getString("rel_id")).put("create_time", post.getLong("time"))
					.put("attitudes", attitudes).put("comments", comments)
					.put("content", new JSONObject().put("content", post.getString("words"))
							.put("user", new JSONObject().put("nick_name", post.getString("rel_name"))).toString()));
		}
	}

	/**
	 * A member's like (of a type; his earlier one goes) or, with words, his comment (to the user "to", or "") on a post;
	 * answers the post.
	 */
	public JSONObject react(String postId, String member, String typeOrTo, String words) throws Exception {
		JSONObject post = find(postId);
		if (words == null) {
			JSONArray attitudes = post.getJSONArray("attitudes");
			for (int i = attitudes.length() - 1; i >= 0; i--) {
				if (member.equals(attitudes.getJSONObject(i).optString("send_id"))) {
					attitudes.remove(i);
				}
			}
			attitudes.put(new JSONObject().put("send_id", member).put("send_name", name(member)).put("type", typeOrTo));
		} else {
			post.getJSONArray("comments").put(new JSONObject().put("send_id", member).put("send_name", name(member))
					.put("to_id", typeOrTo).put("to_name", typeOrTo.isEmpty() ? "" : name(typeOrTo)).put("words", words));
			post.put("content_reply", String.valueOf(post.getJSONArray("comments").length()));
		}
		tell(post, member);
		return post;
	}

	/** What an operator keeps: a post in each seeded group. */
	public void seed() {
		Groups groups = server.area(Groups.class);
		try {
			post(groups.demoGroup, groups.demoGroup.getString("user_id"), "Breakfast drive on Sunday, meet at Alexanderplatz");
			post(groups.otherGroup, groups.otherGroup.getString("user_id"), "The coast road is open again");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject page(List<JSONObject> all, Map<String, String> p) throws Exception {
		int offset = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
		int length = p.containsKey("length") ? Integer.parseInt(p.get("length")) : 20;
		JSONArray list = new JSONArray();
		for (int i = offset * length; i < all.size() && i < (offset + 1) * length; i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject find(String id) throws Exception {
		for (JSONObject post : posts) {
			if (post.getString("data_id").equals(id)) {
				return post;
			}
		}
		throw new GoloServer.ApiError(1, "no such post");
	}

	private String name(String id) {
		Accounts accounts = server.area(Accounts.class);
		Accounts.User u = accounts == null ? null : accounts.users.get(id);
		return u == null ? id : u.nickName;
	}
}
