package message.tools;

public class DateTool {
}
