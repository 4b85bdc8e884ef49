// Stand-in for program B's own servers: the technicians' new forum (posts read by id, replies by floor, edit, delete).
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts by id, each with its author (user_id), times in seconds, visits and replies, listed newest first (by words).
 * Replies are numbered by floor from 1; a reply to a floor names it (reply_floor). Only a post's author edits or deletes it.
 */
public class Forum {

	/** Code of an edit or delete of another technician's post. */
	public static final int NOT_YOURS = 2;

	public final Map<String, JSONObject> posts = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, List<JSONObject>> replies = new ConcurrentHashMap<String, List<JSONObject>>();
	private final AtomicInteger ids = new AtomicInteger(300);

	public Forum(GoloServer server) {
		server.action(InterfaceConfig.TECHNICIAN_FORUM_GET_DETAIL, "/technician/forum_get_detail", params -> {
			server.user(params);
			JSONObject post = find(params.get("id"));
			post.put("visit", String.valueOf(Integer.parseInt(post.getString("visit")) + 1));
			return new JSONArray().put(new JSONObject(post.toString())
					.put("reply", String.valueOf(replies.get(post.getString("id")).size())));
		});
		// the posts, newest first, 20 a page ("p" from 1): those whose title or content holds the keywords, the best when is_best is 1
		server.action(InterfaceConfig.TECHNICIAN_FORUM_GET_LIST, "/technician/forum_get_list", params -> {
			server.user(params);
			String words = params.getOrDefault("keywords", "").toLowerCase();
			java.util.TreeMap<Integer, JSONObject> sorted = new java.util.TreeMap<Integer, JSONObject>(java.util.Collections.reverseOrder());
			for (JSONObject post : posts.values()) {
				if ((post.getString("title") + " " + post.getString("content")).toLowerCase().contains(words)
						&& (!"1".equals(params.get("is_best")) || "1".equals(post.getString("is_best")))) {
					sorted.put(Integer.valueOf(post.getString("id")), post);
				}
			}
			int from = (Math.max(1, Integer.parseInt(params.getOrDefault("p", "1"))) - 1) * 20, at = 0;
			JSONArray out = new JSONArray();
			for (JSONObject post : sorted.values()) {
				if (at++ >= from && out.length() < 20) {
					out.put(new JSONObject(post.toString()).put("reply", String.valueOf(replies.get(post.getString("id")).size())));
				}
			}
			return out;
		});
		server.action(InterfaceConfig.TECHNICIAN_FORUM_GET_FORUM_REPLY, "/technician/forum_get_forum_reply", params -> {
			server.user(params);
			return new JSONArray(replies.get(find(params.get("id")).getString("id")));
		});
		server.action(InterfaceConfig.TECHNICIAN_FORUM_SAVE_REPLY, "/technician/forum_save_reply", params -> {
			String me = server.user(params);
			String content = params.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				throw new GoloServer.ApiError(1, "reply empty");
			}
			JSONObject post = find(params.get("id"));
			List<JSONObject> list = replies.get(post.getString("id"));
			String to = params.getOrDefault("to_user_id", post.getString("user_id"));
			JSONObject reply = new JSONObject().put("id", String.valueOf(ids.incrementAndGet()))
					.put("forum_id", post.getString("id")).put("reply_id", me).put("to_user_id", to)
					.put("content", params.get("content")).put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
					.put("reply_user_name", Cases.name(server, me)).put("reply_to_user_name", Cases.name(server, to))
					.put("face_img", "").put("floor", String.valueOf(list.size() + 1))
					.put("reply_floor", params.getOrDefault("reply_floor", "0"));
			list.add(reply);
			return reply.getString("id");
		});
		server.action(InterfaceConfig.TECHNICIAN_FORUM_UPDATE, "/technician/forum_update", params -> {
			JSONObject post = own(server, params);
			for (String key : new String[] { "title", "content", "img", "report_ext" }) {
				if (params.containsKey(key)) {
					post.put(key, params.get(key));
				}
			}
			post.put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
			return post.getString("id");
		});
		server.action(InterfaceConfig.TECHNICIAN_FORUM_DELETE, "/technician/forum_delete", params -> {
			String id = own(server, params).getString("id");
			posts.remove(id);
			replies.remove(id);
			return id;
		});
	}

	/** A technician's post as the forum keeps it; gives its id. */
	public String add(String authorId, String author, String title, String content) throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		posts.put(id, new JSONObject().put("id", id).put("user_id", authorId).put("author", author).put("user_name", author)
				.put("title", title).put("content", content).put("car_brand", "").put("state", "1").put("is_best", "0")
				.put("visit", "0").put("face_img", "").put("create_time", now).put("update_time", now));
		replies.put(id, new CopyOnWriteArrayList<JSONObject>());
		return id;
	}

	/** Attaches a diagnosis report (its page's address) to a post, as the post form sends it. */
	public void report(String postId, String reportId, String title, String url) throws JSONException {
		posts.get(postId).put("report_ext", new JSONObject().put("report_id", reportId).put("title", title).put("url", url)
				.put("diag_type", "1").toString());
	}

	private JSONObject own(GoloServer server, Map<String, String> params) throws Exception {
		String me = server.user(params);
		JSONObject post = find(params.get("id"));
		if (!me.equals(post.getString("user_id"))) {
			throw new GoloServer.ApiError(NOT_YOURS, "not your post");
		}
		return post;
	}

	private JSONObject find(String id) throws GoloServer.ApiError {
		JSONObject post = id == null ? null : posts.get(id);
		if (post == null) {
			throw new GoloServer.ApiError(3, "no such post");
		}
		return post;
	}
}
