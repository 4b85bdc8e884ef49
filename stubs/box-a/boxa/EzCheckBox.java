// Stand-in for program A's M-Check box plugged into a car, for the EZ check: it reads the program's frames
// (55 aa f0 f8, length, counter, command, sub-command, content, XOR checksum) from the Bluetooth link Robolectric's
// shadows carry and answers with 55 aa f8 f0 frames (command + 0x40, same sub-command and counter).
package boxa;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The car's stored fault codes (code such as P0300 → confirmed), its live values (data stream id → 4 bytes) and VIN.
 * 2f 1e reads the codes (count, then 2 code bytes and a status byte, 0x08 = confirmed), 2f 1f clears them (00),
 * 2f 02 reads the live values (2-byte count, then 2-byte id and 4-byte value each), 2f 09 reads the VIN,
 * 2f 01 the I/M readiness status (4 bytes as OBD mode 01 PID 01; no answer while it is null).
 */
public final class EzCheckBox {
    public final String serialNo, address;
    public final Map<String, Boolean> codes = new ConcurrentHashMap<>();
    public final Map<Integer, byte[]> live = new ConcurrentHashMap<>();
    public volatile String vin = "";
    public volatile byte[] readiness;
    private volatile Thread thread;

    public EzCheckBox(String serialNo, String address) {
        this.serialNo = serialNo;
        this.address = address;
    }

    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(serialNo);
        return device;
    }

    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device()));
    }

    public synchronized void powerOn() throws IOException {
        BluetoothSocket socket = device().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream in = shadowOf(socket).getOutputStreamSink();
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        thread = new Thread(() -> {
            try {
                while (thread == Thread.currentThread()) serve(in, out);
            } catch (IOException | InterruptedException e) {
                // powered off, or the program closed its end
            }
        }, "ez-check " + serialNo);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void powerOff() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }

    private void serve(InputStream in, OutputStream out) throws IOException, InterruptedException {
        while (read(in) != 0x55) ;
        if (read(in) != 0xaa || read(in) != 0xf0 || read(in) != 0xf8) return;
        int hi = read(in), lo = read(in), len = hi << 8 | lo;
        byte[] body = new byte[len + 1];
        for (int i = 0; i < body.length; i++) body[i] = (byte) read(in);
        int sum = 0xf0 ^ 0xf8 ^ hi ^ lo;
        for (int i = 0; i < len; i++) sum ^= body[i] & 0xff;
        if (len < 3 || (byte) sum != body[len] || body[1] != 0x2f) return;
        byte[] reply = answer(body[2] & 0xff);
        if (reply == null) return;
        int n = 3 + reply.length;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(new byte[]{0x55, (byte) 0xaa, (byte) 0xf8, (byte) 0xf0, (byte) (n >> 8), (byte) n, body[0], 0x6f, body[2]});
        f.write(reply);
        byte check = 0;
        for (byte b : f.toByteArray()) check ^= b;
        f.write(check ^ 0x55 ^ 0xaa);
        out.write(f.toByteArray());
        out.flush();
    }

    byte[] answer(int sub) throws IOException {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        if (sub == 0x1e) {
            c.write(codes.size());
            for (Map.Entry<String, Boolean> e : new TreeMap<>(codes).entrySet()) {
                int v = "PCBU".indexOf(e.getKey().charAt(0)) << 14 | Integer.parseInt(e.getKey().substring(1), 16);
                c.write(new byte[]{(byte) (v >> 8), (byte) v, (byte) (e.getValue() ? 0x08 : 0x04)});
            }
        } else if (sub == 0x1f) {
            codes.clear();
            // the readiness status's first byte (the lamp and the count of stored codes) clears with them
            if (readiness != null) readiness[0] = 0;
            c.write(0);
        } else if (sub == 0x02) {
            c.write(new byte[]{(byte) (live.size() >> 8), (byte) live.size()});
            for (Map.Entry<Integer, byte[]> e : new TreeMap<>(live).entrySet()) {
                c.write(new byte[]{(byte) (e.getKey() >> 8), (byte) (int) e.getKey()});
                c.write(e.getValue());
            }
        } else if (sub == 0x01 && readiness != null) {
            c.write(readiness);
        } else if (sub == 0x09) {
            c.write(vin.getBytes(StandardCharsets.US_ASCII));
        } else {
            return null;
        }
        return c.toByteArray();
    }

    /** One byte; a pipe whose last writer thread ended is waited on until the program writes again. */
    private int read(InputStream in) throws IOException, InterruptedException {
        while (true) {
            try {
                int b = in.read();
                if (b < 0) throw new IOException("link closed");
                return b;
            } catch (IOException e) {
                if (thread != Thread.currentThread() || "link closed".equals(e.getMessage())) throw e;
                Thread.sleep(20);
            }
        }
    }
}
