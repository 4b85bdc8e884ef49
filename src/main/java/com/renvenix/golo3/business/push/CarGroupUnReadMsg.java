package com.renvenix.golo3.business.push;

import com.renvenix.golo3.business.im.message.model.GroupEntity;

import java.util.List;

/** Unread car-group notices per group id: zone posts, trips, reports, leave messages, bulletins, event logs. */
public class CarGroupUnReadMsg extends BasePushMsg {
	public void putMsgCount4GidZoom(String gid) { add("zoom", gid); }
	public void putMsgCount4GidTrip(String gid) { add("trip", gid); }
	public void putMsgCount4GidReport(String gid) { add("report", gid); }
	public void putMsgCount4GidLeave(String gid) { add("leave", gid); }
	public void putMsgCount4GidBulletin(String gid) { add("bulletin", gid); }
	public void putMsgCount4GidEventLogs(String gid, String eventId) { add("eventlogs", gid); }

	public int getMsgCount4GidZoom(String gid) { return count("zoom", gid); }
	public int getMsgCount4GidTrip(String gid) { return count("trip", gid); }
	public int getMsgCount4GidReport(String gid) { return count("report", gid); }
	public int getMsgCount4GidLeave(String gid) { return count("leave", gid); }
	public int getMsgCount4GidEventLogs(String gid) { return count("eventlogs", gid); }
	public int getBulletinMsgCount() { return count("bulletin", null); }

	public void clearMsgCount4GidZoom(String gid) { remove("zoom", gid); }
	public void clearMsgCount4GidTrip(String gid) { remove("trip", gid); }
	public void clearMsgCount4GidReport(String gid) { remove("report", gid); }
	public void clearMsgCount4GidEventLogs(String gid) { remove("eventlogs", gid); }
	/** Event-log counts are kept per group, so this clears the group's count. */
	public void clearMsgCount4GidEventLogs(String gid, String eventId) { clearMsgCount4GidEventLogs(gid); }
	public void clearBulletinMsgCount() { remove("bulletin", null); }

	/** Unread notices of the groups the user belongs to. */
	public int getAllMineGroupCount(List<GroupEntity> groups) {
		int sum = 0;
		if (groups != null)
			for (GroupEntity g : groups)
				sum += getMsgCount4GidZoom(g.getGroup_id()) + getMsgCount4GidTrip(g.getGroup_id())
						+ getMsgCount4GidReport(g.getGroup_id()) + getMsgCount4GidLeave(g.getGroup_id())
						+ getMsgCount4GidEventLogs(g.getGroup_id());
		return sum;
	}

	/** Unread notices of the group square: every group's zone posts. */
	public int getGroupSquareUnReadCount() {
		return count("zoom", null);
	}

	public void cleanGroupSquare() {
		remove("zoom", null);
	}
}
