/*
 * Holds one user's state for a tracking view: chat and track type codes, room and user
 * identifiers, name and icon path, current map point, and trip, car, sharing, online and speed
 * details. It is a plain holder with a getter and setter per field, and toString lists all
 * eighteen fields for logging. Identifiers, the start time, the online status and the speed are
 * all kept as Strings, so no parsing or range check happens here; callers store and compare them
 * as text.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;


public class TrackModeUserInfo {

    /**
     * chatType and TrackType are int codes that read as 0 until set.
     */
    private int chatType ;
    /**
     * TrackType starts with a capital letter, so setTrackType can assign it without this even
     * though its parameter is trackType.
     */
    private int TrackType ;
    private String sn;
    private String roomId;
    private String userId;
    private String userRoles;
    private String username;
    private String userIconPath;
    /**
     * userPoint is kept by reference; setUserPoint does not copy the LcLatlng, so a later change
     * to that object shows up here.
     */
    private LcLatlng userPoint;

    private String shareState;
    private String tripId;
    /**
     * Kept as text, so no time format is checked.
     */
    private String startTime;
    private String carId;
    private String carPlate;
    private String shareTrackType;


    /**
     * The accessors follow the boolean naming style, isOpen() and setOpen(), rather than
     * getIsOpen.
     */
    private boolean isOpen;
    private String onLineStatus;

    /**
     * carSpeed is a String, so speed arithmetic needs a parse by the caller first.
     */
    private String carSpeed;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getTrackType() {
        return TrackType;
    }

    public void setTrackType(int trackType) {
        TrackType = trackType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(String userRoles) {
        this.userRoles = userRoles;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserIconPath() {
        return userIconPath;
    }

    public void setUserIconPath(String userIconPath) {
        this.userIconPath = userIconPath;
    }

    public LcLatlng getUserPoint() {
        return userPoint;
    }

    /**
     * The parameter is spelled userpoint, differing only in case from the field, so the assignment
     * uses this.
     */
    public void setUserPoint(LcLatlng userpoint) {
        this.userPoint = userpoint;
    }

    public String getShareState() {
        return shareState;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getShareTrackType() {
        return shareTrackType;
    }

    public void setShareTrackType(String shareTrackType) {
        this.shareTrackType = shareTrackType;
    }

    public String getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(String onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Assigns the field without this because the parameter is named open, not isOpen.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getCarSpeed() {
        return carSpeed;
    }

    public void setCarSpeed(String carSpeed) {
        this.carSpeed = carSpeed;
    }

    /**
     * String fields are wrapped in single quotes, so an unset one prints as 'null' while userPoint
     * prints through its own toString, or null when unset.
     */
    @Override
    public String toString() {
        return "TrackModeUserInfo{" +
                "chatType=" + chatType +
                ", TrackType=" + TrackType +
                ", sn='" + sn + '\'' +
                ", roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                ", userRoles='" + userRoles + '\'' +
                ", username='" + username + '\'' +
                ", userIconPath='" + userIconPath + '\'' +
                ", userPoint=" + userPoint +
                ", shareState='" + shareState + '\'' +
                ", tripId='" + tripId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", carId='" + carId + '\'' +
                ", carPlate='" + carPlate + '\'' +
                ", shareTrackType='" + shareTrackType + '\'' +
                ", isOpen=" + isOpen +
                ", onLineStatus='" + onLineStatus + '\'' +
                ", carSpeed='" + carSpeed + '\'' +
                '}';
    }
}
