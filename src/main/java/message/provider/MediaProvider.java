package message.provider;

public class MediaProvider {
}
