/*
 * Parses a login response into public fields for the token, user id and XMPP server ip, port and
 * domain, and keeps the raw text for getContent. The constructor reads a top-level token plus
 * nested user and xmpp objects through lenient helpers that print errors and fall back to
 * defaults.
 */
package message.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageLoginEntity {
	
	public String token;		//令牌
	
	public String user_id;		// 用户id
	
	public String ip;			// xmpp服务器ip
	
	public int port;  			// xmpp服务器端口号
	
	public String domain;		// 域
	
	private String content;
	
	public MessageLoginEntity(String data) {
		super();
		try {
			this.content = data;
			// If user or xmpp is missing, the parse stops here: token, user_id, ip and domain stay
			// null and port stays 0 rather than -1.
			JSONObject jsonObject = new JSONObject(data);
			JSONObject userObject = jsonObject.getJSONObject("user");
			JSONObject xmppObject = jsonObject.getJSONObject("xmpp");
			
			this.token = getString(jsonObject, "token");
			this.user_id = getString(userObject, "user_id");
			this.ip = getString(xmppObject, "ip");
			this.port = getInt(xmppObject, "port");
			this.domain = getString(xmppObject, "domain");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getContent() {
		return content;
	}

	protected String getString(JSONObject jsonObject,String name){
		String result = null;
		try {
			result = jsonObject.getString(name);
			// A literal "null" string is treated as absent and returned as null.
			if("null".equals(result)){
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected int getInt(JSONObject jsonObject,String name){
		// Gives -1 when the key is missing or not numeric.
		int result = -1;
		try {
			result = jsonObject.getInt(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
