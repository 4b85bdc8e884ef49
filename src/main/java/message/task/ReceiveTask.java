package message.task;

public class ReceiveTask {
}
