package message.model;

public class MessageObj {
}
