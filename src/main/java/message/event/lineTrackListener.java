package message.event;

public interface lineTrackListener {
	void onAnimationChange(boolean flag);
}
