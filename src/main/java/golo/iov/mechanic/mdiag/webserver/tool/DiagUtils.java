package golo.iov.mechanic.mdiag.webserver.tool;

import common.UserInfoManager;
import common.utils.MD5Util;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The authenticate header the web services want: the user (cc) and the MD5 sign of the request's values and the
 * user's token.
 */
public class DiagUtils {
    private static final String NS = "http://www.diagvendor.example";

    public static Element[] createHead(String values) {
        Element head = new Element().createElement(NS, "authenticate");
        Element cc = new Element().createElement(NS, "cc");
        cc.addChild(Node.TEXT, UserInfoManager.getInstance().getUser_id());
        head.addChild(Node.ELEMENT, cc);
        Element sign = new Element().createElement(NS, "sign");
        sign.addChild(Node.TEXT, MD5Util.MD5(values + UserInfoManager.getInstance().getToken()));
        head.addChild(Node.ELEMENT, sign);
        return new Element[]{head};
    }
}
