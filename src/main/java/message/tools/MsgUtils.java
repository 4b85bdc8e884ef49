package message.tools;

public class MsgUtils {
}
