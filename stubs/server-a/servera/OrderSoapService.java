// Stand-in for program A's box, software and order SOAP services (orders.diagvendor.example/services/productService,
// diagSoftService, userOrderService): boxes, software, bin files and orders kept in memory, each call answered from them.
package servera;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One handler for the three service paths; the operation is the element inside soap:Body. Every call names its user
 * (cc) in the header and signs its fields, in the order the program's request entities hash them, with that user's
 * session token: an unknown session answers code -1, a wrong signature code 401.
 */
public final class OrderSoapService {
    /** A box: serial number, activation code, type, how many vehicle and tool programs it comes with free. */
    public static final class Box {
        public final String serialNo, password, pdtType;
        public final int vehicles, tools;
        public String owner;
        public long regTime;
        public boolean nullified, freeChosen;
        public final Set<String> softIds = new LinkedHashSet<>();

        Box(String serialNo, String password, String pdtType, int vehicles, int tools) {
            this.serialNo = serialNo;
            this.password = password;
            this.pdtType = pdtType;
            this.vehicles = vehicles;
            this.tools = tools;
        }
    }

    /** A diagnosis (or, with tool, special-function) program in its latest version. */
    public static final class Soft {
        public final String softId, softName, versionNo, versionDetailId, docId;
        public final double price;
        public final boolean tool;

        Soft(String softId, String softName, String versionNo, double price, boolean tool) {
            this.softId = softId;
            this.softName = softName;
            this.versionNo = versionNo;
            this.price = price;
            this.tool = tool;
            versionDetailId = softId + "-" + versionNo;
            docId = "doc-" + versionDetailId;
        }
    }

    static final class Order {
        String sn, cc, serialNo, time;
        Soft soft;
        int status;
    }

    private static final String CURRENCY = "1";
    /** cc (user id) to its session token, null when there is none; set by the account service. */
    public Function<String, String> tokenOf = cc -> null;
    /** Whether a program has documents (update notes); set by the software service, which keeps them. */
    public Predicate<String> documented = softId -> false;
    public final Map<String, Box> boxes = new LinkedHashMap<>();
    public final Map<String, Soft> softs = new LinkedHashMap<>();
    /** Box type to the newest box file version. */
    public final Map<String, String> binFiles = new LinkedHashMap<>();
    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();

    public OrderSoapService(ServerA server) {
        for (String service : new String[]{"productService", "diagSoftService", "userOrderService"}) {
            server.on("/services/" + service, this::handle);
        }
    }

    public synchronized Box addBox(String serialNo, String password, String pdtType, int vehicles, int tools) {
        Box box = new Box(serialNo, password, pdtType, vehicles, tools);
        boxes.put(serialNo, box);
        return box;
    }

    public synchronized Soft addSoft(String softId, String softName, String versionNo, double price, boolean tool) {
        Soft soft = new Soft(softId, softName, versionNo, price, tool);
        softs.put(softId, soft);
        return soft;
    }

    synchronized Object handle(ServerA.Call call) throws Exception {
        call.type = "text/xml; charset=utf-8";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(call.body.getBytes(StandardCharsets.UTF_8)));
        Element body = child(doc.getDocumentElement(), "Body");
        Element op = body == null ? null : firstElement(body);
        if (op == null) {
            call.status = 500;
            return fault("no operation in the body");
        }
        String name = op.getLocalName();
        Element auth = child(child(doc.getDocumentElement(), "Header"), "authenticate");
        String cc = text(auth, "cc"), sign = text(auth, "sign");
        String token = cc == null ? null : tokenOf.apply(cc);
        if (token == null) return reply(name, -1, "not signed in", "");
        String[] order = SIGNED.get(name);
        if (order == null && !name.equals("createDiagSoftOrderWithWallet") && !name.equals("registerProductForMaster")) {
            call.status = 500;
            return fault("unknown operation " + name);
        }
        if (!signed(name, op, order, token, sign)) return reply(name, 401, "signature does not match", "");
        StringBuilder out = new StringBuilder();
        switch (name) {
            case "registerProductForMaster": {
                Box box = boxes.get(text(op, "serialNo"));
                int code = box == null ? 405 : box.nullified ? 652 : cc.equals(box.owner) ? 651 : box.owner != null ? 659
                        : !box.password.equals(text(op, "password")) ? 655 : 0;
                if (code == 0) {
                    box.owner = cc;
                    box.regTime = System.currentTimeMillis();
                }
                return reply(name, code, code == 0 ? "activated" : "not activated", "");
            }
            case "getRegisteredProductsByClienType":
            case "getRegisteredProductsForEzDig":
            case "getRegisteredProducts": {
                String type = text(op, "productType");
                for (Box box : boxes.values()) {
                    if (!cc.equals(box.owner) || type != null && !type.isEmpty() && !type.equals(box.pdtType)) continue;
                    out.append("<productDTOs>");
                    el(out, "serialNo", box.serialNo);
                    el(out, "pdtType", box.pdtType);
                    el(out, "regTime", box.regTime);
                    el(out, "defaultFlag", box.serialNo.equals(defaults.get(cc)) ? 1 : 0);
                    out.append("</productDTOs>");
                }
                return reply(name, 0, "", out);
            }
            case "getProductRegisterTime": {
                for (String sn : String.valueOf(text(op, "serialNoList")).split(",")) {
                    Box box = boxes.get(sn.trim());
                    if (box == null || !cc.equals(box.owner)) continue;
                    out.append("<productsRegDateDTOs>");
                    el(out, "serialNo", box.serialNo);
                    el(out, "regDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(box.regTime)));
                    out.append("</productsRegDateDTOs>");
                }
                return reply(name, 0, "", out);
            }
            case "setDefaultSn": {
                Box box = owned(cc, text(op, "serialNo"));
                if (box == null) return reply(name, 405, "no such box of yours", "");
                defaults.put(cc, box.serialNo);
                return reply(name, 0, "default set", "");
            }
            case "changeProductSnByNew": {
                Box old = owned(cc, text(op, "productSn")), box = boxes.get(text(op, "productNewSn"));
                String error = old == null ? "the current box is not yours" : box == null ? "the new serial number does not exist"
                        : box.nullified ? "the new box is void" : box.owner != null ? "the new box is already activated"
                        : !box.password.equals(text(op, "password")) ? "wrong activation code" : null;
                if (error != null) return reply(name, 1, error, "");
                box.owner = cc;
                box.regTime = System.currentTimeMillis();
                box.freeChosen = old.freeChosen;
                box.softIds.addAll(old.softIds);
                old.nullified = true;
                old.owner = null;
                if (old.serialNo.equals(defaults.get(cc))) defaults.put(cc, box.serialNo);
                return reply(name, 0, "replaced", "");
            }
            case "getBinFileMaxVersionForEzDiag": {
                Box box = boxes.get(text(op, "productSerialNo"));
                String version = box == null ? null : binFiles.get(box.pdtType);
                if (version == null) return reply(name, 1, "no box file", "");
                out.append("<SoftMaxVersion>");
                el(out, "versionNo", version);
                el(out, "forceUpgrade", 0);
                el(out, "versionDetailId", box.pdtType + "-" + version);
                return reply(name, 0, "", out.append("</SoftMaxVersion>"));
            }
            case "checkProductSysConf":
            case "queryToolSoftwareInfo": {
                Box box = owned(cc, text(op, "serialNo"));
                if (box == null) return reply(name, 405, "no such box of yours", "");
                boolean tools = name.equals("queryToolSoftwareInfo");
                int free = box.freeChosen ? 0 : tools ? box.tools : box.vehicles;
                out.append(tools ? "<optionalSize>" : "<allowSelectSoftSize>").append(free)
                        .append(tools ? "</optionalSize><toolsSoftwareList>" : "</allowSelectSoftSize><diagSoftVersionDetailLanDTOList>");
                for (Soft soft : softs.values()) {
                    if (soft.tool != tools || free == 0) continue;
                    out.append(tools ? "<toolSoftware>" : "<DiagSoftVersionDetailLanDTO>");
                    el(out, "softId", soft.softId);
                    el(out, "softName", soft.softName);
                    if (!tools) {
                        el(out, "diagSoftDescId", soft.softId);
                        el(out, "lanId", text(op, "displayLan"));
                        el(out, "maxVersionNo", soft.versionNo);
                        el(out, "maxVersionId", soft.versionDetailId);
                        el(out, "maxVersionDetailId", soft.versionDetailId);
                    }
                    out.append(tools ? "</toolSoftware>" : "</DiagSoftVersionDetailLanDTO>");
                }
                return reply(name, 0, "", out.append(tools ? "</toolsSoftwareList>" : "</diagSoftVersionDetailLanDTOList>"));
            }
            case "chooseSysConfsoft": {
                Box box = owned(cc, text(op, "serialNo"));
                if (box == null) return reply(name, 405, "no such box of yours", "");
                if (box.freeChosen) return reply(name, 2, "the free programs were chosen already", "");
                List<Soft> chosen = new ArrayList<>();
                int vehicles = 0;
                for (String id : String.valueOf(text(op, "softIds")).split(",")) {
                    Soft soft = softs.get(id.trim());
                    if (soft == null) return reply(name, 3, "no program " + id, "");
                    if (!chosen.contains(soft)) chosen.add(soft);
                    if (!soft.tool) vehicles++;
                }
                if (vehicles > box.vehicles || chosen.size() - vehicles > box.tools) {
                    return reply(name, 4, "more programs than the box comes with", "");
                }
                box.freeChosen = true;
                out.append("<optionalSize>0</optionalSize><toolsSoftwareList>");
                for (Soft soft : chosen) {
                    box.softIds.add(soft.softId);
                    if (!soft.tool) continue;
                    out.append("<toolSoftware>");
                    el(out, "softId", soft.softId);
                    el(out, "softName", soft.softName);
                    out.append("</toolSoftware>");
                }
                return reply(name, 0, "chosen", out.append("</toolsSoftwareList>"));
            }
            case "getDiagSoftBaseInfoByClientType":
            case "queryLatestDiagSoftsForEzDiagNew":
            case "getDiagSoftLatestInfoBySoftIdForEzDiagNew": {
                Box box = owned(cc, text(op, "serialNo"));
                if (box == null) return reply(name, 405, "no such box of yours", "");
                boolean all = name.equals("getDiagSoftBaseInfoByClientType");
                String only = text(op, "softId"), entry = all ? "diagSoftBaseInfoList" : "x431PadSoft";
                if (!all) out.append("<x431PadSoftList>");
                for (Soft soft : softs.values()) {
                    boolean mine = box.softIds.contains(soft.softId);
                    if (only != null ? !only.equals(soft.softId) : !all && !mine) continue;
                    out.append('<').append(entry).append('>');
                    el(out, "softId", soft.softId);
                    el(out, "softPackageId", soft.softId);
                    el(out, "softName", soft.softName);
                    el(out, "price", soft.price);
                    el(out, "currencyId", CURRENCY);
                    el(out, "lanId", text(op, "lanId"));
                    el(out, "versionDetailId", soft.versionDetailId);
                    el(out, "versionNo", soft.versionNo);
                    el(out, "purchased", mine ? 1 : 0);
                    out.append("</").append(entry).append('>');
                }
                return reply(name, 0, "", all ? out : out.append("</x431PadSoftList>"));
            }
            case "getDiagSoftDoc": {
                for (Soft soft : softs.values()) {
                    if (soft.versionDetailId.equals(text(op, "versionDetailId")) && documented.test(soft.softId)) {
                        return reply(name, 0, "", "<docId>" + esc(soft.docId) + "</docId>");
                    }
                }
                call.status = 500;
                return fault("no document for version " + text(op, "versionDetailId"));
            }
            case "createDiagSoftOrderWithWallet": {
                Element info = child(op, "orderInfoDTO"), item = child(info, "softOrderList");
                Box box = owned(cc, text(info, "serialNo"));
                Soft soft = softs.get(text(item, "softId"));
                if (box == null || soft == null) return reply(name, 405, "no such box or program", "");
                if (box.softIds.contains(soft.softId)) return reply(name, 2, "already bought", "");
                Order o = new Order();
                o.sn = String.format("SO%08d", orders.size() + 1);
                o.cc = cc;
                o.serialNo = box.serialNo;
                o.soft = soft;
                o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                orders.add(o);
                out.append("<orderSn>").append(o.sn).append("</orderSn><walletUse>0</walletUse>");
                return reply(name, 0, "order created", out);
            }
            case "getUserOrderDetailInfoByOrderSn":
            case "getUserOrderList": {
                boolean one = name.equals("getUserOrderDetailInfoByOrderSn");
                for (Order o : orders) {
                    if (!o.cc.equals(cc) || (one ? !o.sn.equals(text(op, "orderSn"))
                            : text(op, "serialNo") != null && !o.serialNo.equals(text(op, "serialNo")))) continue;
                    if (one) {
                        out.append("<orderDetailList><orderDetail>");
                        el(out, "softId", o.soft.softId);
                        el(out, "softName", o.soft.softName);
                        el(out, "price", o.soft.price);
                        out.append("</orderDetail></orderDetailList>");
                    }
                    out.append(one ? "<userOrderDTO>" : "<userOrderDTOs>");
                    el(out, "orderSN", o.sn);
                    el(out, "orderName", o.soft.softName);
                    el(out, "orderTime", o.time);
                    el(out, "serialNo", o.serialNo);
                    el(out, "currencyId", CURRENCY);
                    el(out, "status", o.status);
                    el(out, "totalPrice", o.soft.price);
                    out.append(one ? "</userOrderDTO>" : "</userOrderDTOs>");
                }
                if (one && out.length() == 0) return reply(name, 1, "no such order", "");
                return reply(name, 0, "", out);
            }
            default:
                call.status = 500;
                return fault("unknown operation " + name);
        }
    }

    /** Per operation, the body fields its signature covers, in order; the token follows. */
    private static final Map<String, String[]> SIGNED = new LinkedHashMap<>();

    static {
        String[][] table = {
                {"getRegisteredProductsByClienType", "clientType"}, {"getRegisteredProducts"},
                {"getRegisteredProductsForEzDig", "productType", "clientType"}, {"setDefaultSn", "serialNo"},
                {"getProductRegisterTime", "serialNoList"},
                {"changeProductSnByNew", "productSn", "productNewSn", "password", "lat", "lon"},
                {"getBinFileMaxVersionForEzDiag", "cc", "productSerialNo", "versionNo", "displayLan", "clientType"},
                {"checkProductSysConf", "serialNo", "displayLan", "clientType", "apiVersion"},
                {"queryToolSoftwareInfo", "serialNo", "type", "typeValue"}, {"chooseSysConfsoft", "serialNo", "softIds"},
                {"getDiagSoftBaseInfoByClientType", "serialNo", "clientType", "lanId"},
                {"queryLatestDiagSoftsForEzDiagNew", "clientType", "defaultLanId", "lanId", "serialNo", "apiVersion"},
                {"getDiagSoftLatestInfoBySoftIdForEzDiagNew", "clientType", "defaultLanId", "lanId", "serialNo", "softId", "apiVersion"},
                {"getDiagSoftDoc", "versionDetailId", "defaultLanId"},
                {"getUserOrderDetailInfoByOrderSn", "orderSn"}, {"getUserOrderList", "CC", "serialNo"}};
        for (String[] row : table) SIGNED.put(row[0], Arrays.copyOfRange(row, 1, row.length));
    }

    private static boolean signed(String name, Element op, String[] order, String token, String sign) throws Exception {
        StringBuilder s = new StringBuilder();
        if (name.equals("registerProductForMaster")) {
            for (String f : new String[]{"cc", "serialNo", "venderCode", "password", "clientType"}) s.append(text(op, f));
            String base = s.toString();
            // a box activated with its position signs lon and lat too
            return md5(base + token).equals(sign) || md5(base + text(op, "lon") + text(op, "lat") + token).equals(sign);
        }
        if (name.equals("createDiagSoftOrderWithWallet")) {
            Element info = child(op, "orderInfoDTO"), item = child(info, "softOrderList");
            for (String f : new String[]{"buyType", "cc", "currencyId", "serialNo"}) s.append(text(info, f));
            for (String f : new String[]{"currencyId", "price", "serialNo", "softId", "softName"}) s.append(text(item, f));
            String version = text(item, "version");
            if (version != null && !version.isEmpty()) s.append(version);
            s.append(text(info, "totalPrice")).append(text(op, "wallet")).append(text(op, "vouchers")).append(text(op, "clientVersion"));
        } else {
            for (String f : order) s.append(text(op, f));
        }
        return md5(s + token).equals(sign);
    }

    private Box owned(String cc, String serialNo) {
        Box box = serialNo == null ? null : boxes.get(serialNo);
        return box != null && cc.equals(box.owner) ? box : null;
    }

    private static String reply(String op, int code, String message, CharSequence inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:" + op + "Response xmlns:ns2=\"http://www.diagvendor.example\"><return><code>" + code
                + "</code><message>" + esc(message) + "</message>" + inner + "</return></ns2:" + op + "Response></soap:Body></soap:Envelope>";
    }

    private static String fault(String why) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(why)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    private static void el(StringBuilder out, String name, Object value) {
        if (value != null) out.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    /** The text of a child element; null when it is absent (the client then hashed the word "null"). */
    private static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? null : e.getTextContent();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
