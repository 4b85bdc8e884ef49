package message.model;

public class LaneTrackInfo {
}
