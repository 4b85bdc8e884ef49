package message.event;

public interface CarModeChangeListener {
	void onMemberSpeakering(boolean flag, String speakerId);
}
