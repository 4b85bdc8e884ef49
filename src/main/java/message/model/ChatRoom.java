package message.model;

public class ChatRoom {
}
