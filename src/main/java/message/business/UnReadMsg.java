package message.business;

public class UnReadMsg extends com.renvenix.golo3.tools.PropertyObservable {
}
