/*
 * Carries one recent-chat row between the store and the list screens. The friend or group the row
 * belongs to is attached through setters so that getName can pick a display name. ssb is
 * transient, so a serialized copy arrives without it and the shown text must be rebuilt.
 */
package com.renvenix.golo3.business.im.message.model;

import message.provider.SpannableStringBuilderSe;

import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;

import java.io.Serializable;

/** One row of the recent-chats list: the room, its type, the last text and an unsent draft. */
public class HistoryEntity implements Serializable {
	private Long id;
	private String chatRoom;
	private String chatType;
	private String text;
	private long updateTime;
	private String draft;
	private long identity;
	private String backup;
	private boolean selected;
	private boolean track;
	private GroupEntity group;
	private RosterEntity roster;
	/** The text as shown, faces drawn in. */
	public transient SpannableStringBuilderSe ssb;
	private boolean diag;

	public HistoryEntity() {
	}

	/**
	 * Fills only the two strings. id stays null, and updateTime and identity stay 0, until set.
	 */
	public HistoryEntity(String chatRoom, String chatType) {
		this.chatRoom = chatRoom;
		this.chatType = chatType;
	}


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChatRoom() {
		return chatRoom;
	}

	public void setChatRoom(String chatRoom) {
		this.chatRoom = chatRoom;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public long getIdentity() {
		return identity;
	}

	public void setIdentity(long identity) {
		this.identity = identity;
	}

	public String getBackup() {
		return backup;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isTrack() {
		return track;
	}

	public void setTrack(boolean track) {
		this.track = track;
	}

	public boolean isDiag() {
		return diag;
	}

	public void setDiag(boolean diag) {
		this.diag = diag;
	}

	public void setGroup(GroupEntity group) {
		this.group = group;
	}

	public void setRoster(RosterEntity roster) {
		this.roster = roster;
	}
	/** The friend's remark name, else nick name, or the group's name; null when neither is set. */
	public String getName() {
		// The roster wins whenever it is set, even if a group is also attached. A null or empty
		// remark falls back to the nick name, so remark "" with nick "n1" gives "n1".
		if (roster != null)
			return roster.getRename() == null || roster.getRename().isEmpty() ? roster.getNick_name() : roster.getRename();
		// Reached only without a roster; with no group either, the result is null.
		return group == null ? null : group.getGroup_name();
	}
}
