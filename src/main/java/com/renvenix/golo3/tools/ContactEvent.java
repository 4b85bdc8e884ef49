/*
 * An event with a fixed Code saying what happened to a group or contact, and a Result that stays
 * null until setResult is called.
 */
package com.renvenix.golo3.tools;

/**
 * Event about groups and contacts: what happened (Code) and how it ended (Result).
 */
public class ContactEvent extends Event {

	public enum Code {
		createGroup, createForwardGroup, createInviteGroup, createTrackGroup, inviteMember, kickMember,
		modifyGroupName, quitGroup, relieveGroup, saveGroup, setGroupNoti, updateGroupList, updateMemberList,
		updateStatus
	}

	public enum Result {
		successfully, failed
	}

	private final Code code;
	private Result result;

	public ContactEvent(Code code) {
		this.code = code;
	}

	public Code getCode() {
		return code;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
