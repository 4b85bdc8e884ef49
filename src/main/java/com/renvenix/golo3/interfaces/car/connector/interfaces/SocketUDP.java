/*
 * Listens on UDP port 6000 in a loop and passes each received datagram, trimmed to text, to
 * VehicleLogic.updateOntherWiFi with code 39. Call setSocketUDP before StartListen, because the
 * loop uses the multicast lock it creates. Any socket or I/O failure stops the loop, clears the
 * stored third-party Wi-Fi IP and closes the socket through destory. The static send method sends
 * one datagram to a fixed host on the same port.
 */
package com.renvenix.golo3.interfaces.car.connector.interfaces;

import android.net.wifi.WifiManager;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketUDP implements Runnable {
    private DatagramSocket datagramSocket;
    /**
     * Static, so every instance shares the lock from the most recent setSocketUDP call.
     */
    private static WifiManager.MulticastLock lock;
    private DatagramPacket datagramPacket;
    /**
     * Checked only between receives, so setting it alone does not unblock a pending receive;
     * destory also closes the socket.
     */
    public Boolean IsThreadDisable = false;
    private InetAddress mInetAddress;

    public void setSocketUDP(WifiManager manager) {
        lock = manager.createMulticastLock("multicast.test");
        this.IsThreadDisable = false;
    }

    public void StartListen() {
        Integer port = 6000;
        byte[] message = new byte[100];
        try {
            if (datagramSocket == null) {
                datagramSocket = new DatagramSocket(port);
            }
            // One 100-byte buffer serves every receive.
            datagramPacket = new DatagramPacket(message, message.length);
            while (!IsThreadDisable) {
                // The lock is held for each receive and delivery, and the finally block releases
                // it if an exception leaves it held.
                lock.acquire();
                if (datagramSocket == null) {
                    datagramSocket = new DatagramSocket(port);
                }
                if (datagramPacket == null) {
                    datagramPacket = new DatagramPacket(message, message.length);
                }
                datagramSocket.receive(datagramPacket);
                // getLength limits decoding to the received bytes, and trim drops leading and
                // trailing whitespace.
                String strMsg = new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
                Singlton.getInstance(VehicleLogic.class).updateOntherWiFi(39,
                        strMsg);
                lock.release();
            }
        } catch (SocketException e) {
            e.printStackTrace();
            IsThreadDisable = true;
            SharePreferenceUtils.getInstance().setThirdPartyWiFiIp("");
            destory();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            IsThreadDisable = true;
            SharePreferenceUtils.getInstance().setThirdPartyWiFiIp("");
            destory();
        } catch (IOException e) {
            e.printStackTrace();
            IsThreadDisable = true;
            SharePreferenceUtils.getInstance().setThirdPartyWiFiIp("");
            destory();
        } finally {
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    /**
     * Masking with 0xFF makes each byte unsigned, and single digits get a leading zero; for
     * example {0x0A, 0xFF} gives "0aff", while null or empty input gives "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Has effect only once StartListen has created the socket; a time of 0 means wait forever.
     */
    public void setwifiSoTimeout(int time) {
        try {
            if (datagramSocket != null) {
                datagramSocket.setSoTimeout(time);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing from another thread makes a blocked receive throw SocketException, which ends
     * StartListen through its catch path.
     */
    public void destory() {
        if (datagramSocket != null) {
            IsThreadDisable = true;
            datagramSocket.close();
            datagramSocket = null;
        }
    }

    /**
     * Opens a new socket on an ephemeral port for each call and closes it in finally; a null
     * message becomes a default text.
     */
    public static void send(String message) {
        if (message == null) {
            message = "Hello IdeasAndroid!";
        }
        int server_port = 6000;
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        InetAddress local = null;
        try {
            local = InetAddress.getByName("192.168.3.10");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        byte[] messageByte = message.getBytes();
        int msg_length = messageByte.length;
        DatagramPacket p = new DatagramPacket(messageByte, msg_length, local, server_port);
        try {
            s.send(p);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            s.close();
        }
    }

    /**
     * Blocks the calling thread until the listen loop ends.
     */
    @Override
    public void run() {
      StartListen();
    }
}
