package message.tools;

public class LogUtilMsg {
}
