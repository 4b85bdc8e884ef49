package message.task;

public class SendTask {
}
