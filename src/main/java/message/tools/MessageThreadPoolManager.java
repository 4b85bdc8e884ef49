package message.tools;

public class MessageThreadPoolManager {
}
