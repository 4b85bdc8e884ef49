/*
 * Talks to a vehicle device over a socket through the shared SocketMsgCenter. It connects,
 * requests the third-party WiFi password and decodes pushed vehicle status into TrackStatusInfo
 * beans for a CarMonitorCallBack. The constructor registers the object as the center's connect
 * callback and fixes the host and port. queryWiFiPassword either sends at once when the last
 * status was 0 or restarts the connection, and onConnectStatus then sends the stored request. The
 * two sendMsg overloads and encodeData build outgoing frames, replies come back through listeners,
 * and startCarMonitoring registers a listener whose records parseData maps onto bean fields.
 */
package com.renvenix.golo3.interfaces.car.connector.interfaces;

import com.renvenix.golo3.interfaces.car.connector.callback.CarMonitorCallBack;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.socket.connect.ConnectCallBack;
import com.renvenix.golo3.socket.connect.ConnectParameters;
import com.renvenix.golo3.socket.connect.center.SocketMsgCenter;
import com.renvenix.golo3.socket.message.IMsgListener;
import com.renvenix.golo3.socket.message.Msg;
import com.renvenix.golo3.socket.message.MsgHead;
import com.renvenix.golo3.tools.CodeUtils;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;

import java.io.IOException;

public class CarMonitoringTask extends ConnectCallBack {
    public static final int PORT = 2256;
    /**
     * Static, so every instance shares one host value and each constructor call overwrites it.
     */
    public static String IP = "192.168.43.1";
    private SocketMsgCenter msgCenter = null;
    private CarMonitorCallBack callBack = null;
    private ConnectParameters connParams = null;
    /**
     * Last status seen by onConnectStatus; -1 means no status yet or a reset by stop or destroy,
     * and 0 is treated as connected.
     */
    private int errorCode = -1;
    /**
     * Kept from queryWiFiPassword so onConnectStatus can send the request once the connection
     * comes up.
     */
    private String serial_no;

    public CarMonitoringTask(CarMonitorCallBack callBack) {
        this.callBack = callBack;
        // Registers this object with the singleton center so connection status reaches
        // onConnectStatus.
        msgCenter = SocketMsgCenter.getInstance();
        msgCenter.setConnectCallBack(this);
        connParams = new ConnectParameters();
        if (!CommonUtils.isEmpty(SharePreferenceUtils.getInstance().getThirdPartyWiFiIp())) {
            String ip = SharePreferenceUtils.getInstance().getThirdPartyWiFiIp();
            // Keeps the saved value from its thirteenth character on; a saved string shorter than
            // 12 characters makes substring throw.
            IP = ip.substring(12, ip.length());
        } else {
            IP = "192.168.43.1";
        }
        connParams.setHost(IP);
        connParams.setPort(PORT);
    }

    /**
     * 销毁相关对象信息，断开连接，清空callBack、msgCenter对象
     */
    public void destroy() {
        if (msgCenter != null) {
            msgCenter.stop();
        }
        // With these references dropped, later queryWiFiPassword calls do nothing and reply
        // listeners no longer forward results.
        msgCenter = null;
        callBack = null;
        errorCode = -1;
    }

    /**
     * 停止连接，但不清空对象
     */
    public void stop() {
        // Stops only a running center; the center and callback stay, so queryWiFiPassword can
        // reconnect later.
        if (msgCenter != null && !msgCenter.isStoped()) {
            msgCenter.stop();
        }
        // Reset so a later queryWiFiPassword reconnects instead of assuming a live socket.
        errorCode = -1;
    }

    /**
     * 请求第三方WiFi密码
     *
     * @param serial_no vehicle serial no
     */
    public void queryWiFiPassword(String serial_no) {
        // Rejects empty serial numbers before any state changes, so the previously stored
        // serial_no is kept.
        if (CommonUtils.isEmpty(serial_no)) {
            throw new IllegalArgumentException("queryWiFiPassword(" +
                    "String serial_no=" + serial_no + ")");
        }
        this.serial_no = serial_no;

        // Status 0 means the socket is up, so the 0x04 request is sent directly.
        if (errorCode == 0) {
            sendMsg((byte) 0x04, serial_no);
        } else {
            if (msgCenter != null) {
                ConnectCallBack callBack = msgCenter.getConnectCallBack();
                boolean isRegister = false;
                // Only this instance counts as registered.
                if (callBack == this) {
                    isRegister = true;
                }
                if (!isRegister) {
                    msgCenter.setConnectCallBack(this);
                }
                // A running connection is stopped first so start always opens a fresh one; the
                // request itself is sent from onConnectStatus once status 0 arrives.
                if (!msgCenter.isStoped()) {
                    msgCenter.stop();
                }
                msgCenter.start(connParams);
            }
        }
    }

    /**
     * 开启车辆监控任务
     */
    public void startCarMonitoring() {
        String cmdCode = CodeUtils.bytesToHexString(new byte[]{0x02});
        GoloLog.d("CarMonitoringTask", "cmdCode : " + cmdCode);
        // The listener is keyed by the hex string of command byte 0x02 and turns each pushed frame
        // into one bean.
        msgCenter.addMsgListener(cmdCode, new IMsgListener() {

            @Override
            public void msgProcess(Msg msg) {
                TrackStatusInfo bean = new TrackStatusInfo();

                byte[] body = msg.getBody();
                if (body == null || body.length < 2) {
                    return;
                }
                GoloLog.d("golo", "startCarMonitoring body : " + CodeUtils.bytesToHexString(body), null);
                // The first two bytes give the record count, and each record is six bytes: a
                // two-byte id followed by a four-byte value. For example, a 14-byte body with
                // count 2 holds records at offsets 2–7 and 8–13.
                byte[] bDataLen = new byte[]{body[0], body[1]};
                int dataLen = CodeUtils.getPackageLength(bDataLen);
                int index = 2;
                for (int i = 0; i < dataLen; i++) {
                    // Stops at a truncated record instead of reading past the body, so a count
                    // larger than the data is tolerated.
                    if (index + 6 > body.length) {
                        break;
                    }
                    byte[] bId = new byte[2];
                    System.arraycopy(body, index, bId, 0, bId.length);
                    byte[] bValue = new byte[4];
                    index += bId.length;
                    System.arraycopy(body, index, bValue, 0, bValue.length);
                    index += bValue.length;

                    int id = CodeUtils.bytesToInteger(bId);
                    long value = CodeUtils.bytesToLong(bValue);

                    // The value is passed as its decimal string, which parseData and convertUnit
                    // parse again as a number.
                    parseData(id, value + "", bean);
                }
                // Every bean from this listener gets command 2 and error code 1001, even when no
                // record id matched.
                bean.setCmdCode(2);
                bean.setErrorCode(1001);
                if (callBack != null) {
                    callBack.onSuccess(bean);
                }

            }
        });
    }

    /**
     * Writes one record into the bean by id, and unknown ids are ignored. Many ids also set
     * showMonitor when the value string is non-empty, while voltage, temperature, fuel, flow,
     * accelerator and speed values are stored without touching the flag.
     */
    private void parseData(int id, String value, TrackStatusInfo out) {
        switch (id) {
            case 0x01:
                out.setMonhighbeamlamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x02:
                out.setMondippedheadlamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x08:
                out.setMonsidelamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x15:
                out.setMonbrakelamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0180:
                out.setMonleftfrontdoor(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0188:
                out.setMonrightfrontdoor(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0190:
                out.setMonleftbackdoor(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0198:
                out.setMonrightbackdoor(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x01E0:
                out.setMonbackdoor(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x01f0:
            case 0x0373:
                // Ids 0x01f0 and 0x0373 both feed the same voltage field, scaled by convertUnit.
                out.setMonvoltage(convertUnit(value));
                break;
            case 0x0281:
                out.setMongears(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0290:
                out.setMonodometer(convertUnit(value));
                if (!StringUtils.isEmpty(convertUnit(value)))
                    out.setShowMonitor(true);
                break;
            case 0x0295:
                out.setMonabs(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x02A1:
                out.setMonecm(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x02A5:
                out.setMonfoglamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x02C0:
                out.setMonseatbelt(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0300:

                // The scaled value is capped at 7000, so a raw 812345 becomes 8123.45 and is
                // stored as "7000.0"; if parsing fails, the unparsed string is stored.
                String speed = convertUnit(value);
                try {
                    double monspeed = Double.parseDouble(speed);
                    if (monspeed > 7000) {
                        monspeed = 7000;
                    }
                    out.setMonenginespeed(monspeed + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    out.setMonenginespeed(speed);
                }
                break;
            case 0x0303:
                out.setMonairinflowtemp(convertUnit(value));
                break;
            case 0x0305:

                // Same scheme as engine speed, with a cap of 140.
                String speed1 = convertUnit(value);
                try {
                    double monspeed = Double.parseDouble(speed1);
                    if (monspeed > 140) {
                        monspeed = 140;
                    }
                    out.setMonwatertemp(monspeed + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    out.setMonwatertemp(speed1);
                }
                break;
            case 0x030b:
                // Same scheme as engine speed, with a cap of 220.
                String speed3 = convertUnit(value);
                try {
                    double monspeed = Double.parseDouble(speed3);
                    if (monspeed > 220) {
                        monspeed = 220;
                    }
                    out.setMoncarspeed(monspeed + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    out.setMoncarspeed(speed3);
                }
                break;
            case 0x0360:
                out.setMonparking(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0370:
                out.setMonaircondition(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x040C:
                out.setMonremainoil(convertUnit(value));
                break;
            case 0x040D:
                out.setMonoilpercent(convertUnit(value));
                break;
            case 0x040F:
                out.setMonoilaverage(convertUnit(value));
                break;
            case 0x041E:
                out.setMonairflow(convertUnit(value));
                break;
            case 0x0509:
                out.setMonturnleftlamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x050a:
                out.setMonturnrightlamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x050b:
                out.setMonhazardlamp(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x050c:
                out.setMoncarlock(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0510:
                out.setMonwindscreenwiper(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            case 0x0511:
                out.setMonremaimileage(convertUnit(value));
                if (!StringUtils.isEmpty(convertUnit(value)))
                    out.setShowMonitor(true);
                break;
            case 0x0514:
                out.setMonoilinstantaneous(convertUnit(value));
                break;
            case 0x0516:
                out.setMonaccelerator(value);
                break;
            case 0x051a:
                out.setMonaddmileage(convertUnit(value));
                break;
            case 0x0af0:
                try {
                    // Divided by 10 instead of convertUnit's 100, so 125 becomes "12.5".
                    double monvoltage = Double.parseDouble(value) / 10;
                    out.setAppmonvoltage(monvoltage + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    out.setAppmonvoltage(value);
                }
                break;
            case 0x129D:
                out.setMonsrs(value);
                if (!StringUtils.isEmpty(value))
                    out.setShowMonitor(true);
                break;
            default:
                break;
        }

    }

    /**
     * Divides a numeric string by 100, so "1234" becomes "12.34"; a non-numeric input is returned
     * unchanged after the exception is logged.
     */
    private String convertUnit(String value) {
        try {
            value = Double.parseDouble(value) / 100 + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onSuccess(byte[] b) throws IOException {
    }

    @Override
    public void onConnectStatus(int errorCode, String msg) {
        // Stored first so queryWiFiPassword can tell whether it may send directly.
        this.errorCode = errorCode;

        if (errorCode == 0) {//连接完成后，直接发送消息
            if (msgCenter != null) {
                // Sends the pending request with the serial number saved by queryWiFiPassword.
                sendMsg((byte) 0x04, serial_no);
            }
        }

        if (callBack != null) {
            // Forwarded for every status, after any send.
            callBack.onConnectStatus(errorCode, msg);
        }
    }

    /**
     * 编码请求参数：每个参数为两字节长度加以\0结尾的内容
     */
    private byte[] encodeData(String... params) {
        // Stays null when params is null.
        byte[] data = null;

        if (params != null) {
            int len = params.length;
            int lenSum = 0;
            for (int i = 0; i < len; i++) {
                // The first pass sizes the buffer as content plus a terminating NUL plus two
                // length bytes per parameter, so "AB" needs 3 + 2 = 5 bytes. Both passes use
                // getBytes with the platform default charset, so the sizes agree.
                lenSum += (params[i] + "\0").getBytes().length + 2;
            }

            data = new byte[lenSum];
            int index = 0;
            for (int i = 0; i < len; i++) {
                byte[] midata = (params[i] + "\0").getBytes();
                // The buffer size assumes getPackageLength returns exactly two bytes.
                byte[] bLens = CodeUtils.getPackageLength(midata.length);
                System.arraycopy(bLens, 0, data, index, bLens.length);
                index += bLens.length;
                System.arraycopy(midata, 0, data, index, midata.length);
                index += midata.length;
            }
        }

        return data;
    }

    /**
     * 发送请求数据
     *
     * @param cmdCode Command code (one byte)
     * @param params  发送数据的message body
     */
    private void sendMsg(byte cmdCode, String... params) {
        // Re-registers this object if another callback took over the shared center, so status for
        // this request comes back here.
        ConnectCallBack callBack = msgCenter.getConnectCallBack();
        boolean isRegister = false;
        if (callBack == this) {
            isRegister = true;
        }
        if (!isRegister) {
            msgCenter.setConnectCallBack(this);
        }

        MsgHead head = new MsgHead();
        // Fixed address bytes, with the command formed from 0x2f followed by the caller's command
        // byte.
        head.setAddr(new byte[]{(byte) 0xf0, (byte) 0xf8});
        head.setCommand(new byte[]{(byte) 0x2f, cmdCode});
        // The center's counter supplies the frame sequence number.
        head.setCounter(CodeUtils.getHexByte(msgCenter.getCounter()));
        byte[] body = encodeData(params);
        // The packet length field is the body length plus 3.
        byte[] packlen = CodeUtils.getPackageLength(body.length + 3);
        head.setPackLength(packlen);

        sendMsg(head, body);
    }

    private void sendMsg(MsgHead head, byte[] body) {
        byte[] bHead = head.compoundMsgHead();
        // The checksum covers the header without its first two bytes, followed by the body.
        int count = bHead.length - 2 + body.length;
        byte[] data = new byte[count];
        System.arraycopy(bHead, 2, data, 0, bHead.length - 2);//跳过消息头前两个字节
        System.arraycopy(body, 0, data, bHead.length - 2, body.length);

        // 异或校验码
        byte bbc = data[0];
        // XOR of all covered bytes, so 0x01, 0x02, 0x04 gives 0x07; count must be at least 1 for
        // data[0] to exist.
        for (int i = 1; i < count; i++) {
            bbc = (byte) (data[i] ^ bbc);
        }

        Msg reqMsg = new Msg();
        reqMsg.setHead(head);
        reqMsg.setBody(body);
        reqMsg.setBlockCheck(new byte[]{bbc});

        GoloLog.d("golo", "send msg:"
                + CodeUtils.bytesToHexString(bHead)
                + CodeUtils.bytesToHexString(body)
                + CodeUtils.bytesToHexString(new byte[]{bbc}));

        // The reply listener builds a bean from the response frame to this request.
        msgCenter.sendMessage(reqMsg, new IMsgListener() {

            @Override
            public void msgProcess(Msg msg) {
                byte[] body = msg.getBody();
                byte[] cmd = msg.getHead().getCommand();

                TrackStatusInfo bean = new TrackStatusInfo();
                int cmdCode = -1;
                // Only replies whose first command byte is 0x6f are forwarded. For second byte
                // 0x04, the first body byte maps 0 to 22, 1 to 24 and anything else to 23, and
                // other second bytes still send a bean with cmdCode -1.
                if (cmd[0] == 0x6f) {
                    if (cmd[1] == 0x04) {
                        cmdCode = 4;
                        GoloLog.d("golo", "query wifi pw body[0]:" + body[0]);
                        if (body[0] == 0x00) {
                            bean.setErrorCode(22);
                        } else if (body[0] == 0x01) {
                            bean.setErrorCode(24);
                        } else {
                            bean.setErrorCode(23);
                        }
                    }
                    bean.setCmdCode(cmdCode);
                    // This is the CarMonitorCallBack field, so after destroy the reply is dropped.
                    if (callBack != null) {
                        callBack.onSuccess(bean);
                    }
                }
            }
        }, 0);
    }

}
