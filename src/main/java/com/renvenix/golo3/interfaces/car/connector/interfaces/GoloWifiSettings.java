/*
 * Sends configuration and query commands to a GOLO WiFi box over a socket connection and hands the
 * parsed replies to a SettingsCallBack. Every public command first checks its arguments, then goes
 * one of two ways. If the last connection status was 0, it is framed and sent at once. Otherwise
 * it is queued and the shared SocketMsgCenter is restarted with connParams. When onConnectStatus
 * later reports 0, the queue is sent in order. Access to the queue is guarded by objLock; destroy
 * nulls the queue and the center, so commands issued after it do nothing beyond their argument
 * checks.
 */
package com.renvenix.golo3.interfaces.car.connector.interfaces;

import com.renvenix.golo3.interfaces.car.connector.callback.SettingsCallBack;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设置GOLO WIFI盒子wifi连接参数工具类
 */
public class GoloWifiSettings extends ConnectCallBack {
    /**
     * Port placed in connParams by the constructor; it is not changed afterwards.
     */
    private static final int PORT = 4567;
    /**
     * Host used for the next connection; being static, a value set by one instance is seen by all
     * of them.
     */
    private static String IP = "192.168.43.1";

    /**
     * Receives connection status and parsed replies; may be null, in which case both are
     * discarded.
     */
    private SettingsCallBack settingsCallBack;
    /**
     * Keys of each queued command map: the command byte under this key and the String[] body under
     * MSG_SEND_BODY_KEY.
     */
    private static final String MSG_CMD_CODE_KEY = "cmdcode";
    private static final String MSG_SEND_BODY_KEY = "body";
    /**
     * Static, so every instance locks on the same object when it touches its own msgList.
     */
    private static final Object objLock = new Object();

    /**
     * Connection status that lets commands be sent directly instead of queued.
     */
    private static final int DATA_CODE_SUCC = 0;// 成功
    private static final int DATA_CODE_SERIAL_NO_ERROR = 1;// 输入号码错误

    /**
     * Last status from onConnectStatus; -1 until the first report and again after stop or destroy,
     * which forces the next command to reconnect.
     */
    private int errorCode = -1;
    private SocketMsgCenter msgCenter = null;
    private ConnectParameters connParams = null;
    /**
     * Commands waiting for a successful connection, in arrival order, with at most one entry per
     * command byte; null after destroy.
     */
    private List<HashMap<String, Object>> msgList = null;

    /**
     * Registers this object as the center's connection callback but does not connect; the first
     * command triggers that.
     */
    public GoloWifiSettings(SettingsCallBack settingsCallBack,
            int read_write_timeout) {
        this.settingsCallBack = settingsCallBack;

        msgCenter = SocketMsgCenter.getInstance();
        msgCenter.setConnectCallBack(this);
        connParams = new ConnectParameters();

        // A non-empty stored third-party IP is used after dropping its first twelve characters;
        // otherwise the default host is used.
        if (!CommonUtils.isEmpty(SharePreferenceUtils.getInstance()
                .getThirdPartyWiFiIp())) {
            String wifiIp = SharePreferenceUtils.getInstance()
                    .getThirdPartyWiFiIp();
            IP = wifiIp.substring(12, wifiIp.length());
        } else {
            IP = "192.168.43.1";
        }
        connParams.setHost(IP);
        connParams.setPort(PORT);
        // The two-argument constructor passes 0 here.
        connParams.setReadTimeout(read_write_timeout);

        msgList = new ArrayList<HashMap<String, Object>>();
    }

    public GoloWifiSettings() {
        // Chains to a null callback and a read timeout of 0.
        this(null);
    }

    public GoloWifiSettings(SettingsCallBack settingsCallBack) {
        this(settingsCallBack, 0);
    }

    public void setCallBack(SettingsCallBack settingsCallBack) {
        this.settingsCallBack = settingsCallBack;
    }

    /**
     * Takes the address as given (no characters dropped) and falls back to the default when it is
     * empty; only the next connection start uses it.
     */
    public void setWiFiIP(String wifi_ip) {
        if (!CommonUtils.isEmpty(wifi_ip)) {
            IP = wifi_ip;
        } else {
            IP = "192.168.43.1";
        }
        connParams.setHost(IP);
    }

    /**
     * 系统调用关闭释放
     */
    public void destroy() {
        // Stops the center before dropping the references, so no further status or reply reaches
        // the cleared callback through this object.
        if (msgCenter != null) {
            msgCenter.stop();
        }
        synchronized (objLock) {
            msgList = null;
        }
        msgCenter = null;

        settingsCallBack = null;
        errorCode = -1;
    }

    /**
     * 停止连接并清空待发送的命令
     */
    public void stop() {
        // Unlike destroy, keeps the center, queue and callback, so the object can be used again;
        // resetting errorCode makes the next command reconnect.
        if (msgCenter != null && !msgCenter.isStoped()) {
            msgCenter.stop();
        }
        synchronized (objLock) {
            if (msgList != null) {
                msgList.clear();
            }
        }
        errorCode = -1;
    }

    /**
     * 设置GOLO WIFI盒子自身开机模式
     * 
     * @param serial_no
     */
    public void setWiFiOpenModel(String serial_no) {
        // Command byte 1 with the serial number as its only body field.
        if (CommonUtils.isEmpty(serial_no)) {
            throw new IllegalArgumentException("setWiFiOpenModel(" + "String serial_no=" + serial_no + ")");
        }
        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 1, serial_no);
        } else {
            connectgoloWiFi((byte) 1, serial_no);
        }

    }

    /**
     * 设置GOLOWiFi盒子自身WiFi密码
     * 
     * @param serial_no
     * @param newPassword
     */
    public void setWiFiPassword(String serial_no, String newPassword) {
        // Command byte 3 with the serial number and the new password as length-prefixed fields.
        if (CommonUtils.isEmpty(serial_no) || CommonUtils.isEmpty(newPassword)) {
            throw new IllegalArgumentException("setWiFiPassword(" + "String serial_no=" + serial_no + ","
                    + "String password=" + newPassword + ")");
        }
        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 3, serial_no, newPassword);
        } else {
            connectgoloWiFi((byte) 3, serial_no, newPassword);
        }

    }

    /**
     * 查询GOLO WiFi盒子自身WIFI密码
     * 
     * @param serial_no
     */
    public void queryWiFiPassword(String serial_no) {
        // Command byte 4; the reply carries the password, parsed in the listener's case 4.
        if (CommonUtils.isEmpty(serial_no)) {
            throw new IllegalArgumentException("queryWiFiPassword(" + "String serial_no=" + serial_no + ")");
        }

        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 4, serial_no);
        } else {
            connectgoloWiFi((byte) 4, serial_no);
        }

    }

    /**
     * 设置GOLO WiFi 盒子休眠机制
     * 
     * @param serial_no
     * @param restTime
     */
    public void setWiFiSleepTime(String serial_no, int restTime) {
        // Negative times are rejected; the time travels as a decimal string and sendMsg parses it
        // back for encodeSleepTime.
        if (CommonUtils.isEmpty(serial_no) || restTime < 0) {
            throw new IllegalArgumentException("setWiFiSleepTime(" + "String serial_no=" + serial_no + ","
                    + "int time=" + restTime + ")");
        }

        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 5, serial_no, restTime + "");
        } else {
            connectgoloWiFi((byte) 5, serial_no, restTime + "");
        }

    }

    /**
     * 查询GOLO WiFi 盒子休眠机制
     * 
     * @param serial_no
     */
    public void queryWiFiSleepTime(String serial_no) {

        // Command byte 6; the reply carries a two-byte time, read in the listener's case 6.
        if (CommonUtils.isEmpty(serial_no)) {
            throw new IllegalArgumentException("queryWiFiSleepTime(" + "String serial_no=" + serial_no + ")");
        }

        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 6, serial_no);
        } else {
            connectgoloWiFi((byte) 6, serial_no);
        }

    }

    /**
     * 设置 设置Golo WiFi 盒子自身SSID
     */
    public void setWiFiSSID(String serial_no, String newSSID) {

        // Command byte 9 with the serial number and the new SSID.
        if (CommonUtils.isEmpty(serial_no) || CommonUtils.isEmpty(newSSID)) {
            throw new IllegalArgumentException("setWiFiSSID(" + "String serial_no=" + serial_no + ","
                    + "String ssid=" + newSSID + ")");
        }

        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 9, serial_no, newSSID);
        } else {
            connectgoloWiFi((byte) 9, serial_no, newSSID);
        }

    }

    /**
     * 同时设置Golo WiFi 盒子自身SSID和密码
     */
    public void setWiFiSSIDAndPassword(String serial_no, String newSSID, String newPassword) {

        // Command byte 10 carrying serial number, SSID and password in one message.
        if (CommonUtils.isEmpty(serial_no) || CommonUtils.isEmpty(newSSID) || CommonUtils.isEmpty(newPassword)) {
            throw new IllegalArgumentException("setWiFiSSID(" + "String serial_no=" + serial_no + ","
                    + "String ssid=" + newSSID + "," + "String password=" + newPassword + ")");
        }

        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 10, serial_no, newSSID, newPassword);
        } else {
            connectgoloWiFi((byte) 10, serial_no, newSSID,
                    newPassword);
        }

    }

    /**
     * 查询GOLO WiFi盒子自身SSID
     * 
     * @param serial_no
     */
    public void queryWiFiSSID(String serial_no) {

        // Command byte 8; the reply's SSID is parsed in the listener's case 8.
        if (CommonUtils.isEmpty(serial_no)) {
            throw new IllegalArgumentException("queryWiFiPassword(" + "String serial_no=" + serial_no + ")");
        }

        if (errorCode == DATA_CODE_SUCC) {
            sendMsg((byte) 8, serial_no);
        } else {
            connectgoloWiFi((byte) 8, serial_no);
        }

    }

    /**
     * 切换GOLO WiFi盒子网络模式
     */
    public void switchNetModel(String type, String size, String serial_no, String new_ssid, String new_pw) {

        // Only the serial number is checked; type, and size when given, must parse as bytes in
        // encodeNetMode, since a NumberFormatException is thrown otherwise.
        if (CommonUtils.isEmpty(serial_no)) {
            throw new IllegalArgumentException("switchNetModel(" + "String serial_no=" + serial_no + ")");
        }

        // Three body shapes: with size, five strings (type, size, serial, ssid, pw); without size
        // but with an SSID, four; otherwise just type and serial.
        if (errorCode == DATA_CODE_SUCC) {
            if (size != null) {
                sendMsg((byte) 12, type, size, serial_no, new_ssid, new_pw);
            } else {
                if (!CommonUtils.isEmpty(new_ssid)) {
                    sendMsg((byte) 12, type, serial_no, new_ssid, new_pw);
                } else {
                    sendMsg((byte) 12, type, serial_no);
                }
            }

        } else {
            if (size != null) {
                connectgoloWiFi((byte) 12, type, size, serial_no, new_ssid, new_pw);
            } else {
                if (!CommonUtils.isEmpty(new_ssid)) {
                    connectgoloWiFi((byte) 12, type, serial_no, new_ssid, new_pw);
                } else {
                    connectgoloWiFi((byte) 12, type, serial_no);
                }
            }

        }

    }

    /**
     * Queues the command and restarts the connection; the queued commands are sent from
     * onConnectStatus once the status is 0.
     */
    private void connectgoloWiFi(byte cmdcode, String... body) {

        // Sending a set command twice before connecting, for example SSID A then SSID B, leaves
        // only B queued, now at the end of the queue.
        synchronized (objLock) {
            if (msgList != null) {
                // 如重复缓存了相同的命令则删除前面那个，认为后面发送的代表当前最高意愿
                for (Iterator<HashMap<String, Object>> iterator = msgList.iterator(); iterator.hasNext();) {
                    // Removes at most one earlier entry per call, which holds because each add
                    // below is preceded by this removal.
                    byte _cmdcode = (Byte) iterator.next().get(MSG_CMD_CODE_KEY);
                    if (cmdcode == _cmdcode) {
                        iterator.remove();
                        break;
                    }
                }
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(MSG_CMD_CODE_KEY, cmdcode);
                params.put(MSG_SEND_BODY_KEY, body);

                msgList.add(params);
            }
        }

        // A running connection is stopped first, so every queued command leads to a fresh start;
        // each start is meant to end in an onConnectStatus report.
        if (msgCenter != null) {
            if (!msgCenter.isStoped()) {
                msgCenter.stop();
            }

            // Another object may have taken the shared center's callback; reclaiming it makes the
            // status report come back here.
            ConnectCallBack connCallBack = msgCenter.getConnectCallBack();
            if (connCallBack != this) {
                msgCenter.setConnectCallBack(this);
            }
            // Queued commands are not sent here; they wait for onConnectStatus with status 0.
            msgCenter.start(connParams);
        }
    }

    /**
     * 统一处理，将字符串组转为协议需要的格式
     * 
     * @param cmdcode
     * @param params
     */
    private void sendMsg(byte cmdcode, String... params) {
        // Reclaims the shared center's callback if it no longer belongs to a GoloWifiSettings
        // instance.
        ConnectCallBack connCallBack = msgCenter.getConnectCallBack();
        if (!(connCallBack instanceof GoloWifiSettings)) {
            msgCenter.setConnectCallBack(this);
        }

        // 发送报文
        MsgHead head = new MsgHead();
        // Fixed address bytes and a command pair of 47 followed by the command byte; replies are
        // recognised by 0x6F in the first command byte.
        head.setAddr(new byte[] { (byte) 0xF0, (byte) 0xF8 });
        byte[] command = { 47, cmdcode };
        head.setCommand(command);
        // Each frame takes the center's current counter, converted to a single byte by
        // CodeUtils.getHexByte.
        byte counter = CodeUtils.getHexByte(msgCenter.getCounter());
        head.setCounter(counter);

        byte[] body = null;
        // Net mode (12) and sleep time (5) have their own body layouts; every other command is a
        // plain list of length-prefixed strings.
        if (cmdcode == (byte) 0x0C) {
            body = encodeNetMode(params);

        } else if (cmdcode == (byte) 0x05) {
            // params[0] is the serial number and params[1] the decimal time string built in
            // setWiFiSleepTime.
            body = encodeSleepTime(params[0], Integer.valueOf(params[1]));
        } else {
            body = encodeData(params);
        }

        // 报文长度
        byte[] packLen = CodeUtils.getPackageLength(body.length + 3);
        head.setPackLength(packLen);

        sendMsg(head, body);

    }

    /**
     * 发送消息
     * 
     * @param head
     * @param body
     */
    private void sendMsg(MsgHead head, byte[] body) {
        // The checksum covers the composed head without its first two bytes, followed by the whole
        // body.
        byte[] headBytes = head.compoundMsgHead();
        byte[] check = new byte[headBytes.length - 2 + body.length];
        System.arraycopy(headBytes, 2, check, 0, headBytes.length - 2);
        System.arraycopy(body, 0, check, headBytes.length - 2, body.length);
        // XOR of all covered bytes; for the bytes 0x01, 0x02, 0x04 it is 0x07.
        byte checksum = check[0];
        for (int i = 1; i < check.length; i++) {
            checksum = (byte) (check[i] ^ checksum);
        }
        Msg reqMsg = new Msg();
        reqMsg.setHead(head);
        reqMsg.setBody(body);
        reqMsg.setBlockCheck(new byte[] { checksum });
        GoloLog.d(GoloWifiSettings.class.getSimpleName(), "send msg:" + CodeUtils.bytesToHexString(headBytes)
                + CodeUtils.bytesToHexString(body) + CodeUtils.bytesToHexString(new byte[] { checksum }));
        // The listener runs once per reply; the last argument, 0, is passed to sendMessage
        // unchanged.
        msgCenter.sendMessage(reqMsg, new IMsgListener() {
            @Override
            public void msgProcess(Msg respMsg) {

                // Replies without a body are dropped, so the callback gets nothing for them.
                byte[] b = respMsg.getBody();
                if (b == null || b.length == 0) {
                    return;
                }
                byte[] cmdcode = respMsg.getHead().getCommand();
                GoloWiFiBean info = new GoloWiFiBean();
                byte cmd_code = -1;
                // Only replies whose first command byte is 0x6F reach the switch and the callback;
                // an unlisted second byte reaches the callback with command code -1.
                if (cmdcode[0] == (byte) 0x6F) {
                    switch (cmdcode[1]) {
                        // For plain set commands (1, 3, 5, 9, 10) the first body byte maps 0 to
                        // 20, 1 to 24 and anything else to 21.
                        case 1:

                            info.setCmdCode((byte) 1);
                            cmd_code = 1;
                            if (b[0] == 0) {
                                info.setErrorCode(20);// 设置成功
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(21);// 设置失败
                            }
                            break;
                        case 4:
                            cmd_code = 4;
                            if (b[0] == 0) {
                                info.setErrorCode(22);// 查询成功
                                // Two bytes after the status give the value's length; for length 4
                                // over the bytes a, b, c, 0 the value is abc once the last
                                // character is cut.
                                int pwLength = b.length >= 3 ? CodeUtils.getPackageLength(new byte[] { b[1], b[2] }) : 0;
                                // A length of zero or one running past the body leaves the value
                                // unset while the error code stays 22.
                                if (pwLength > 0 && pwLength <= b.length - 3) {
                                    byte[] tmp = new byte[pwLength];
                                    System.arraycopy(b, 3, tmp, 0, pwLength);
                                    String newPassword = new String(tmp);
                                    // 去除末尾的终止符
                                    newPassword = newPassword.substring(0, newPassword.length() - 1);
                                    GoloLog.d("golo", "query wifi pw received");
                                    info.setValue(newPassword);
                                }
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(23);// 查询失败
                            }
                            break;
                        case 3:
                            cmd_code = 3;
                            if (b[0] == 0) {
                                info.setErrorCode(20);// 设置成功
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(21);// 设置失败
                            }
                            break;
                        case 6:
                            cmd_code = 6;
                            if (b[0] == 0) {
                                info.setErrorCode(22);// 查询成功
                                // For status 0 with time bytes 0x2C and 0x01 the value is 44 + 256
                                // = 300.
                                if (b.length > 1) {
                                    // Reads the rest time low byte first, as encodeTime sends it.
                                    // A reply with a single time byte is read as unsigned.
                                    int time = b[1] & 0xff;
                                    if (b.length > 2) {
                                        time |= (b[2] & 0xff) << 8;
                                    }
                                    String restTime = String.valueOf(time);
                                    info.setValue(restTime);
                                }
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(23);// 查询失败
                            }
                            break;
                        case 5:
                            cmd_code = 5;
                            if (b[0] == 0) {
                                info.setErrorCode(20);// 设置成功
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(21);// 设置失败
                            }
                            break;
                        case 8:
                            cmd_code = 8;
                            if (b[0] == 0) {
                                info.setErrorCode(22); // 查询成功
                                // Same length-prefixed layout as the password query in case 4.
                                int wifiNameLength = b.length >= 3 ? CodeUtils.getPackageLength(new byte[] { b[1], b[2] }) : 0;
                                if (wifiNameLength > 0 && wifiNameLength <= b.length - 3) {
                                    byte[] tmp = new byte[wifiNameLength];
                                    System.arraycopy(b, 3, tmp, 0, wifiNameLength);
                                    String newSSId = new String(tmp);
                                    // 去除末尾的终止符
                                    newSSId = newSSId.substring(0, newSSId.length() - 1);
                                    GoloLog.d("golo", "query wifi ssid:" + newSSId);
                                    info.setValue(newSSId);
                                }
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(23);// 查询失败
                            }
                            break;
                        case 9:
                            cmd_code = 9;
                            if (b[0] == 0) {
                                info.setErrorCode(20);// 设置成功
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(21);// 设置失败
                            }
                            break;
                        case 10:
                            cmd_code = 10;
                            if (b[0] == 0) {
                                info.setErrorCode(20);// 设置成功
                            } else if (b[0] == 1) {
                                info.setErrorCode(24);// 底层服务超时,执行命令失败,如网络连接超时(指直接去连接底层服务)
                            } else {
                                info.setErrorCode(21);// 设置失败
                            }
                            break;
                        case 12:
                            cmd_code = 12;
                            // Status 2 carries a network list: a count byte, then for each entry a
                            // mark byte, a length-prefixed SSID and a length-prefixed password.
                            if (b[0] == (byte) 0x02)
                            {
                                // Any truncated list returns without calling the callback, so a
                                // partial list is never reported.
                                if (b.length < 2) {
                                    return;
                                }
                                // The count is a signed byte; a negative count gives an empty
                                // list, since the loop does not run.
                                int nSize = b[1];
                                List<HashMap<String, String>> wifiList = new ArrayList<HashMap<String, String>>(Math.max(nSize, 0));
                                int pos = 2;
                                for (int i = 0; i < nSize; i++) {
                                    if (pos + 3 > b.length) {
                                        return;
                                    }
                                    int mark = b[pos];
                                    HashMap<String, String> wifiItem = new HashMap<String, String>();
                                    wifiItem.put("mark", mark + "");
                                    int len = CodeUtils.getPackageLength(new byte[] { b[pos + 1], b[pos + 2] });
                                    // The SSID must fit between the three header bytes and the
                                    // body's end; a length of 0 leaves the ssid key absent.
                                    if (len < 0 || len > b.length - pos - 3) {
                                        return;
                                    }
                                    if (len > 0) {
                                        byte[] tmp1 = new byte[len];
                                        System.arraycopy(b, pos + 3, tmp1, 0, len);
                                        String newSSId = new String(tmp1);
                                        // 去除末尾的终止符
                                        newSSId = newSSId.substring(0, newSSId.length() - 1);
                                        wifiItem.put("ssid", newSSId);
                                    }
                                    // Moves past the mark byte, the two length bytes and the SSID.
                                    pos += len + 3;
                                    if (pos + 2 > b.length) {
                                        return;
                                    }
                                    // The password length is read right after the SSID, with no
                                    // mark byte of its own.
                                    len = CodeUtils.getPackageLength(new byte[] { b[pos], b[pos + 1] });
                                    if (len < 0 || len > b.length - pos - 2) {
                                        return;
                                    }
                                    if (len > 0) {
                                        byte[] tmp2 = new byte[len];
                                        System.arraycopy(b, pos + 2, tmp2, 0, len);
                                        String newPassword = new String(tmp2);
                                        // 去除末尾的终止符
                                        newPassword = newPassword.substring(0, newPassword.length() - 1);
                                        wifiItem.put("password", newPassword);
                                    }
                                    // Moves past the two length bytes and the password to the next
                                    // entry's mark byte.
                                    pos += len + 2;
                                    wifiList.add(wifiItem);
                                }
                                info.setWifiList(wifiList);
                                info.setErrorCode(2); // 获取wifi列表成功
                            } else if (b[0] == (byte) 0x01) {
                                // Status values other than 0 to 3 leave the error code as
                                // GoloWiFiBean has it.
                                info.setErrorCode(1);
                            } else if (b[0] == 0) {
                                info.setErrorCode(0); // 组网完成
                            } else if (b[0] == (byte) 0x03) {
                                info.setErrorCode(3); // 组网请求回复码：组网成功保存信息失败
                            }
                            break;
                    }

                    // Sets the command code even when a case returned early for no value, so the
                    // callback can tell which command replied.
                    info.setCmdCode(cmd_code);
                    if (settingsCallBack != null) {
                        settingsCallBack.onSuccess(info);
                    }

                }
            }
        }, 0);
    }

    /**
     * 统一处理将参数数组转为协议格式
     * 
     * @param params
     * @return
     */
    private byte[] encodeData(String... params) {
        // 消息体数据
        int size = 0;
        // Two passes: the first sizes the array from the terminated strings, the second writes
        // each prefix and string; the size pass counts every prefix as two bytes.
        byte[] body = null;
        if (params != null) {
            int paramsLength = params.length;
            for (int i = 0; i < paramsLength; i++) {
                // Each field is the string plus a NUL, encoded in the platform default charset;
                // "AB" becomes 3 bytes and takes 5 with its prefix.
                byte[] b = (params[i] + '\0').getBytes();
                size += 2 + b.length;
            }
            body = new byte[size];
            int pos = 0;
            for (int j = 0; j < paramsLength; j++) {
                byte[] temp = (params[j] + '\0').getBytes();
                byte[] length = CodeUtils.getPackageLength(temp.length);
                System.arraycopy(length, 0, body, pos, length.length);
                pos += length.length;
                System.arraycopy(temp, 0, body, pos, temp.length);
                pos += temp.length;
            }
        }

        return body;
    }

    // 切换网络模式专用，params[0] 为 Type
    private byte[] encodeNetMode(String... params) {
        // params[0] is the type, written as one raw byte; the other strings follow with length
        // prefixes.
        byte[] body = null;
        int size = 0;
        if (params != null) {
            int paramsLength = params.length;
            // Two strings (type and serial) or four (type, serial, ssid, pw): one raw byte, then
            // length-prefixed fields from index 1.
            if (paramsLength == 2) {
                for (int i = 1; i < paramsLength; i++) {
                    byte[] b = (params[i] + '\0').getBytes();
                    size += 2 + b.length;
                }
                body = new byte[size + 1];
            } else if (paramsLength == 4) {
                for (int i = 1; i < paramsLength; i++) {
                    byte[] b = (params[i] + '\0').getBytes();
                    size += 2 + b.length;
                }
                body = new byte[size + 1];
            } else {
                // Any other count, in practice the five-string form, writes type and size as two
                // raw bytes and encodes fields from index 2.
                for (int i = 2; i < paramsLength; i++) {
                    byte[] b = (params[i] + '\0').getBytes();
                    size += 2 + b.length;
                }
                body = new byte[size + 2];
            }

            if (paramsLength == 2) {
                // Byte.valueOf parses decimal text; for type "1" and serial "S1" the body is 1, a
                // two-byte length of 3, then S, 1, 0, six bytes in all.
                body[0] = Byte.valueOf(params[0]);
                int pos = 1;
                for (int j = 1; j < paramsLength; j++) {
                    byte[] temp = (params[j] + '\0').getBytes();
                    byte[] length = CodeUtils.getPackageLength(temp.length);
                    System.arraycopy(length, 0, body, pos, length.length);
                    pos += length.length;
                    System.arraycopy(temp, 0, body, pos, temp.length);
                    pos += temp.length;
                }
    
            } else if (paramsLength == 4) {
                body[0] = Byte.valueOf(params[0]);
                int pos = 1;
                for (int j = 1; j < paramsLength; j++) {
                    byte[] temp = (params[j] + '\0').getBytes();
                    byte[] length = CodeUtils.getPackageLength(temp.length);
                    System.arraycopy(length, 0, body, pos, length.length);
                    pos += length.length;
                    System.arraycopy(temp, 0, body, pos, temp.length);
                    pos += temp.length;
                }
    
            } else {
                body[0] = Byte.valueOf(params[0]);
                body[1] = Byte.valueOf(params[1]);
                int pos = 2;
                for (int j = 2; j < paramsLength; j++) {
                    byte[] temp = (params[j] + '\0').getBytes();
                    byte[] length = CodeUtils.getPackageLength(temp.length);
                    System.arraycopy(length, 0, body, pos, length.length);
                    pos += length.length;
                    System.arraycopy(temp, 0, body, pos, temp.length);
                    pos += temp.length;
                }
    
            }
        }

        return body;
    }

    // 设置Wi-Fi休眠专用，body = {2byte length + serialno + 2byte time + 1byte(0x00)终止符}
    private byte[] encodeSleepTime(String serial_no, int sleepTime) {

        // Layout: prefix, serial plus NUL, two time bytes, then one more 0x00.
        byte[] serialNoBytes = (serial_no + '\0').getBytes();
        byte[] length = CodeUtils.getPackageLength(serialNoBytes.length);

        // For serial "A1" and time 300 the body is 2 + 3 + 2 + 1 = 8 bytes, with time bytes 0x2C
        // then 0x01.
        byte[] sleepTimeBytes = encodeTime(sleepTime);

        byte[] serialNoEnd = { 0x00 };

        int size = serialNoBytes.length + length.length + sleepTimeBytes.length + serialNoEnd.length;

        byte[] body = new byte[size];
        int tmp = 0;
        System.arraycopy(length, 0, body, tmp, length.length);
        tmp = length.length;
        System.arraycopy(serialNoBytes, 0, body, tmp, serialNoBytes.length);
        tmp += serialNoBytes.length;
        System.arraycopy(sleepTimeBytes, 0, body, tmp, sleepTimeBytes.length);
        tmp += sleepTimeBytes.length;
        System.arraycopy(serialNoEnd, 0, body, tmp, serialNoEnd.length);

        return body;
    }

    /**
     * Only the low 16 bits are kept, low byte first; 70000 (0x11170) becomes 0x70, 0x11.
     */
    private byte[] encodeTime(int d) {
        byte t1 = (byte) (d & 0xff);
        byte t2 = (byte) ((d & 0xff00) >> 8);
        byte[] timeByte = { t1, t2 };
        return timeByte;
    }

    /**
     * Left empty; parsed replies arrive through the IMsgListener passed in sendMsg.
     */
    @Override
    public void onSuccess(byte[] b) throws IOException {

    }

    /**
     * Called by the center with the connection result; the status is stored before anything else
     * so later commands pick the right path.
     */
    @Override
    public void onConnectStatus(int errorCode, String msg) {
        this.errorCode = errorCode;

        // Only status 0 sends the queue; on any other status the commands stay queued for the next
        // connection attempt.
        if (errorCode == DATA_CODE_SUCC) {
            synchronized (objLock) {
                if (msgList != null) {
                    for (Iterator<HashMap<String, Object>> iterator = msgList.iterator(); iterator.hasNext();) {
                        HashMap<String, Object> params = iterator.next();
                        if (msgCenter != null) {
                            // Sent in queue order while holding objLock, so a concurrent command
                            // waits for the queue to empty before adding to it.
                            sendMsg((Byte) params.get(MSG_CMD_CODE_KEY), (String[]) params.get(MSG_SEND_BODY_KEY));
                        }

                        // Entries are removed even when msgCenter is null, so after this loop the
                        // queue is always empty.
                        iterator.remove();
                    }
                }
            }
        }

        // Every status, success or not, is forwarded after the queue is sent.
        if (settingsCallBack != null) {
            settingsCallBack.onConnectStatus(errorCode, msg);
        }
    }

}
