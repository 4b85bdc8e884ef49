// Stand-in for program A's software shop extras: software packages (bundles) and their orders over kSOAP
// (userOrderService getSoftPackageBaseInfo, getSoftPackageDetailInfo, createDiagSoftOrderWithWallet with a
// packageOrderDTO), the document and software downloads (diag/downloadDocumentWs.action, diag/downloadDiagSoftWs.action)
// and the update dates of the one-click upgrade list; every other SOAP call goes on to OrderSoapService.
package servera;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A package holds a number of programs of which the buyer picks exactly amount; a package order is checked against
 * that. Downloads want headers cc and sign (MD5 of the fields the program signs and the user's token); software is
 * sent only to the owner of a box that bought it.
 */
public final class SoftwareService {
    /** A package on offer: amount programs picked from softIds for price. */
    public static final class Pack {
        public final int id, amount;
        public final String name, desc;
        public final double price;
        public final List<String> softIds = new ArrayList<>();
        public boolean tools;

        Pack(int id, String name, String desc, int amount, double price) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.amount = amount;
            this.price = price;
        }
    }

    /** A package order: who, which box, package, programs and total. */
    public static final class PackOrder {
        public String sn, cc, serialNo;
        public int packId;
        public double total;
        public final List<String> softIds = new ArrayList<>();
    }

    public final Map<Integer, Pack> packs = new LinkedHashMap<>();
    public final List<PackOrder> packOrders = new ArrayList<>();
    /** Program id to the date ("yyyy-MM-dd") of its latest version. */
    public final Map<String, String> updated = new LinkedHashMap<>();
    /** Program id to its documents (file name to content). */
    public final Map<String, Map<String, byte[]>> docs = new LinkedHashMap<>();
    private final OrderSoapService orders;

    SoftwareService(ServerA server, OrderSoapService orders) {
        this.orders = orders;
        orders.documented = docs::containsKey;
        server.on("/services/userOrderService", this::soap);
        server.on("/services/diagSoftService", this::soap);
        server.on("/diag/downloadDocumentWs.action", this::document);
        server.on("/diag/downloadDiagSoftWs.action", this::software);
    }

    public synchronized Pack addPack(int id, String name, String desc, int amount, double price, String... softIds) {
        Pack p = new Pack(id, name, desc, amount, price);
        for (String s : softIds) p.softIds.add(s);
        packs.put(id, p);
        return p;
    }

    synchronized Object soap(ServerA.Call call) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(call.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element op = first(child(env, "Body"), null);
        String name = op == null ? "" : op.getLocalName();
        boolean mine = name.equals("getSoftPackageBaseInfo") || name.equals("getSoftPackageDetailInfo")
                || name.equals("createDiagSoftOrderWithWallet") && child(op, "packageOrderDTO") != null;
        if (!mine) {
            Object reply = orders.handle(call);
            return name.equals("queryLatestDiagSoftsForEzDiagNew") ? dated(String.valueOf(reply), text(op, "serialNo")) : reply;
        }
        call.type = "text/xml; charset=utf-8";
        Element auth = child(child(env, "Header"), "authenticate");
        String cc = text(auth, "cc"), token = cc == null ? null : orders.tokenOf.apply(cc);
        if (token == null) return reply(name, -1, "not signed in", "");
        StringBuilder signed = new StringBuilder(), out = new StringBuilder();
        if (name.equals("createDiagSoftOrderWithWallet")) {
            Element dto = child(op, "packageOrderDTO");
            List<String> picked = new ArrayList<>();
            for (Node n = dto.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element) || !"softOrderList".equals(n.getLocalName())) continue;
                for (String k : new String[]{"softName", "softId", "version", "price", "currencyId", "serialNo"}) signed.append(text((Element) n, k));
                picked.add(text((Element) n, "softId"));
            }
            for (String k : new String[]{"buyType", "serialNo", "packageId", "lanId"}) signed.append(text(dto, k));
            signed.append(text(op, "wallet")).append(text(op, "clientVersion"));
            if (text(op, "vouchers") != null) signed.append(text(op, "vouchers"));
            if (!PassportService.md5(signed + token).equals(text(auth, "sign"))) return reply(name, 401, "signature does not match", "");
            OrderSoapService.Box box = orders.boxes.get(text(dto, "serialNo"));
            Pack pack = packs.get(Integer.valueOf(text(dto, "packageId")));
            if (box == null || !cc.equals(box.owner) || pack == null) return reply(name, 405, "no such box or package", "");
            if (picked.size() != pack.amount || !pack.softIds.containsAll(picked)) {
                return reply(name, 760, "pick " + pack.amount + " programs of the package", "");
            }
            PackOrder o = new PackOrder();
            o.sn = String.format("SP%08d", packOrders.size() + 1);
            o.cc = cc;
            o.serialNo = box.serialNo;
            o.packId = pack.id;
            o.total = pack.price;
            o.softIds.addAll(picked);
            packOrders.add(o);
            return reply(name, 0, "order created", "<orderSn>" + o.sn + "</orderSn>");
        }
        // the other two send their fields in name order, as the program's TreeMap puts them
        List<String> keys = new ArrayList<>();
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) keys.add(n.getLocalName());
        java.util.Collections.sort(keys);
        for (String k : keys) signed.append(text(op, k));
        if (!PassportService.md5(signed + token).equals(text(auth, "sign"))) return reply(name, 401, "signature does not match", "");
        OrderSoapService.Box box = orders.boxes.get(text(op, "serialNo"));
        if (box == null || !cc.equals(box.owner)) return reply(name, 405, "no such box of yours", "");
        if (name.equals("getSoftPackageBaseInfo")) {
            StringBuilder withTools = new StringBuilder();
            out.append("<softPackageBaseList>");
            for (Pack p : packs.values()) {
                if (p.tools) withTools.append(withTools.length() > 0 ? "," : "").append(p.id);
                boolean bought = false;
                for (PackOrder o : packOrders) bought |= o.packId == p.id && o.serialNo.equals(box.serialNo);
                out.append("<softPackageBaseDTO><softPackageId>").append(p.id).append("</softPackageId><softPackageName>")
                        .append(p.name).append("</softPackageName><softPackageDesc>").append(p.desc)
                        .append("</softPackageDesc><totalPrice>").append(p.price).append("</totalPrice><currencyId>1</currencyId><amount>")
                        .append(p.amount).append("</amount><packageFlag>1</packageFlag><packageIsBuyed>").append(bought ? 1 : 0)
                        .append("</packageIsBuyed></softPackageBaseDTO>");
            }
            return reply(name, 0, "tools:" + withTools, out.append("</softPackageBaseList>"));
        }
        Pack pack = packs.get(Integer.valueOf(text(op, "packageId")));
        if (pack == null) return reply(name, 1, "no such package", "");
        out.append("<packageDetailList>");
        for (String id : pack.softIds) {
            OrderSoapService.Soft s = orders.softs.get(id);
            // a program's version by its number, which the package screens show after a "V"
            out.append("<packageDetail><softName>").append(s.softName).append("</softName><version>").append(s.versionNo.replaceFirst("^V", ""))
                    .append("</version><price>").append(s.price).append("</price><currencyId>1</currencyId><softId>").append(s.softId)
                    .append("</softId><isBuyed>").append(box.softIds.contains(id) ? 1 : 0).append("</isBuyed><diagSoftId>")
                    .append(s.softId).append("</diagSoftId></packageDetail>");
        }
        return reply(name, 0, "", out.append("</packageDetailList>"));
    }

    /** Adds each listed program's update date and the box's end of free updates (a year after activation). */
    private String dated(String reply, String serialNo) {
        OrderSoapService.Box box = serialNo == null ? null : orders.boxes.get(serialNo);
        if (box == null) return reply;
        String free = new SimpleDateFormat("yyyy-MM-dd").format(new Date(box.regTime + 365L * 86400000L));
        for (Map.Entry<String, String> e : updated.entrySet()) {
            String tag = "<softId>" + e.getKey() + "</softId>";
            reply = reply.replace(tag, tag + "<softUpdateTime>" + e.getValue() + " 00:00:00</softUpdateTime><freeUseEndTime>" + free + "</freeUseEndTime>");
        }
        return reply;
    }

    /** The documents of a program version as a zip of DOCUMENT/program/version/name. */
    private synchronized Object document(ServerA.Call call) throws Exception {
        String docId = call.param("docId"), cc = call.headers.getFirst("cc");
        String token = cc == null ? null : orders.tokenOf.apply(cc);
        for (OrderSoapService.Soft s : orders.softs.values()) {
            if (token == null || !s.docId.equals(docId) || !docs.containsKey(s.softId)
                    || !PassportService.md5(docId + call.param("docType") + token).equals(call.headers.getFirst("sign"))) continue;
            Map<String, byte[]> files = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> e : docs.get(s.softId).entrySet()) files.put("DOCUMENT/" + s.softId + "/" + s.versionNo + "/" + e.getKey(), e.getValue());
            call.type = "application/zip";
            return zip(files);
        }
        call.status = 404;
        return ServerA.error(404, "no such document");
    }

    /** A bought program as a zip of DIAGNOSTIC/VEHICLES/program/version/ with its licence data. */
    private synchronized Object software(ServerA.Call call) throws Exception {
        String serialNo = call.param("serialNo"), id = call.param("versionDetailId"), cc = call.headers.getFirst("cc");
        String token = cc == null ? null : orders.tokenOf.apply(cc);
        OrderSoapService.Box box = serialNo == null ? null : orders.boxes.get(serialNo);
        for (OrderSoapService.Soft s : orders.softs.values()) {
            if (token == null || box == null || !cc.equals(box.owner) || !s.versionDetailId.equals(id) || !box.softIds.contains(s.softId)
                    || !PassportService.md5(call.param("easySystem") + serialNo + id + token).equals(call.headers.getFirst("sign"))) continue;
            String dir = "DIAGNOSTIC/VEHICLES/" + s.softId + "/" + s.versionNo + "/";
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put(dir + s.softId + ".BIN", (s.softName + " " + s.versionNo).getBytes(StandardCharsets.UTF_8));
            files.put(dir + "LICENSE.DAT", (serialNo + " " + s.versionDetailId).getBytes(StandardCharsets.UTF_8));
            call.type = "application/zip";
            return zip(files);
        }
        call.status = 404;
        return ServerA.error(404, "no such software");
    }

    private static byte[] zip(Map<String, byte[]> files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private static String reply(String op, int code, String message, CharSequence inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:" + op + "Response xmlns:ns2=\"http://www.diagvendor.example\"><return><code>" + code
                + "</code><message>" + message + "</message>" + inner + "</return></ns2:" + op + "Response></soap:Body></soap:Envelope>";
    }

    private static Element first(Element parent, String localName) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        return first(parent, localName);
    }

    private static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? null : e.getTextContent();
    }
}
