package message.provider;

public class FaceProvider {
}
