/*
 * Models a pushed IQ whose child element is a flat list of named text fields, kept in arrival
 * order in one map. The provider, registered for the element and namespace below, fills the map
 * while parsing. The getters read fixed keys from it, and getChildElementXML writes the map back
 * out in the same order.
 */
package message.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity notice pushed by the chat server (car-group events, orders, rescue, reports). Its
 * child element holds one text element per field, e.g. &lt;gid&gt;12&lt;/gid&gt;.
 */
public class ActivityIQ extends IQ {
	public static final String ELEMENT = "activity";
	public static final String NAMESPACE = "golo:iq:activity";

	/**
	 * Insertion order is kept, so output repeats the parsed order; setting a name already present
	 * replaces its value in its old place.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public String get(String name) {
		return fields.get(name);
	}

	public void set(String name, String value) {
		fields.put(name, value);
	}

	public String getActivityType() { return get("activity_type"); }
	public String getEvent_id() { return get("event_id"); }
	public String getSub_type() { return get("sub_type"); }
	public String getGid() { return get("gid"); }
	public String getPost_id() { return get("post_id"); }
	public String getRing() { return get("ring"); }
	public String getAction() { return get("action"); }
	public String getStatus() { return get("status"); }
	public String getEmergency_id() { return get("emergency_id"); }
	public String getSend_id() { return get("send_id"); }
	public String getSubscribe() { return get("subscribe"); }
	public String getText() { return get("text"); }
	public String getUid() { return get("uid"); }
	public String getNickname() { return get("nickname"); }
	public String getCar() { return get("car"); }
	public String getGps() { return get("gps"); }
	public String getDistance() { return get("distance"); }
	public void setDistance(String distance) { set("distance", distance); }

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			// Null values are left out, so setting a field to null hides it from the XML without
			// removing it from the map.
			if (e.getValue() != null)
				sb.append('<').append(e.getKey()).append('>').append(org.jivesoftware.smack.util.StringUtils.escapeForXML(e.getValue()))
						.append("</").append(e.getKey()).append('>');
		}
		return sb.append("</").append(ELEMENT).append('>').toString();
	}

	/** Reads the flat child elements of &lt;activity&gt; into the fields. */
	public static class Provider implements IQProvider {
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			ActivityIQ iq = new ActivityIQ();
			// Depth of the activity start tag; its end tag reports the same depth, which ends the
			// loop.
			int depth = parser.getDepth();
			while (true) {
				int ev = parser.next();
				if (ev == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// nextText also consumes the child's end tag, so only the activity end tag
					// reaches the branch below. A repeated name keeps its last text, and a child
					// with elements inside makes nextText throw, failing the parse.
					iq.set(name, parser.nextText());
				} else if (ev == XmlPullParser.END_TAG && parser.getDepth() == depth) {
					return iq;
				} else if (ev == XmlPullParser.END_DOCUMENT) {
					// A stream that ends early returns the fields read so far rather than looping
					// for ever.
					return iq;
				}
			}
		}
	}
}
