// Stand-in for program A's M-Check box, a Bluetooth SPP device: it reads the program's frames
// (55 aa f0 f8, length, counter, command, sub-command, content, XOR checksum) from the link Robolectric's Bluetooth
// shadows carry and answers with 55 aa f8 f0 frames (command + 0x40, same sub-command and counter). Plugged into a car,
// it sends the car's live values as they come (6f 02, each second) once the program's 2f 07 asks for live data (02).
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
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The box keeps its boot, firmware ("download"), diagnosis and product versions. A firmware upgrade runs: status
 * (25 05), download mode (21 09 01), file name and size (24 02), 1 KB blocks at offsets (24 03), the file's MD5 (24 04),
 * then upgrade mode (21 09 07), which flashes the file only when the MD5 matched. Each step answers content 00 (or the
 * mode byte) when it holds, 01 when it does not; frames with a bad checksum get no answer. After a flash the box restarts:
 * it drops the link and then runs the flashed firmware, whose version is the file's last word (as in "M-Check firmware 1.01").
 */
public final class BoxA {
    public final String serialNo, address;
    public volatile String boot = "1.00", firmware, diagnosis = "1.00", product = "1.00";
    /** The file last flashed by an upgrade, or null. */
    public volatile byte[] flashed;
    /** The car this box is plugged into, answering the EZ check's commands (2f) and sending its live values, or null. */
    public volatile EzCheckBox car;
    private boolean downloadMode, verified, restart;
    private byte[] received;
    private volatile Thread thread;
    private BluetoothSocket link;
    private boolean linked;

    public BoxA(String serialNo, String firmware, String address) {
        this.serialNo = serialNo;
        this.firmware = firmware;
        this.address = address;
    }

    /** The box as the phone's Bluetooth sees it: its name is its serial number. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(serialNo);
        return device;
    }

    /** Answers discovery: the Bluetooth stack tells the apps it found this box. */
    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device()));
    }

    /** Starts serving the SPP link a program opens to this box. */
    public synchronized void powerOn() throws IOException {
        BluetoothSocket socket = device().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        final InputStream in = shadowOf(socket).getOutputStreamSink();
        final OutputStream out = shadowOf(socket).getInputStreamFeeder();
        link = socket;
        linked = false;
        thread = new Thread(() -> {
            try {
                while (thread == Thread.currentThread()) serve(in, out);
            } catch (IOException e) {
                // powered off, or the program closed its end
            }
        }, "box-a " + serialNo);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void powerOff() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        while (read(in) != 0x55) ;
        if (read(in) != 0xaa || read(in) != 0xf0 || read(in) != 0xf8) return;
        int hi = read(in), lo = read(in), len = hi << 8 | lo;
        byte[] body = new byte[len + 1];
        for (int i = 0; i < body.length; i++) body[i] = (byte) read(in);
        int sum = 0xf0 ^ 0xf8 ^ hi ^ lo;
        for (int i = 0; i < len; i++) sum ^= body[i] & 0xff;
        if (len < 3 || (byte) sum != body[len]) return;
        byte[] reply = answer(body[1] & 0xff, body[2] & 0xff, Arrays.copyOfRange(body, 3, len));
        if (reply == null) return;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        int n = 3 + reply.length;
        f.write(new byte[]{0x55, (byte) 0xaa, (byte) 0xf8, (byte) 0xf0, (byte) (n >> 8), (byte) n, body[0],
                (byte) ((body[1] & 0xff) + 0x40), body[2]});
        f.write(reply);
        byte[] frame = f.toByteArray();
        byte check = 0;
        for (int i = 2; i < frame.length; i++) check ^= frame[i];
        frame = Arrays.copyOf(frame, frame.length + 1);
        frame[frame.length - 1] = check;
        out.write(frame);
        out.flush();
        if (restart) restart(out);
        boolean live = false;
        for (int i = 3; i < len; i++) live |= body[1] == 0x2f && body[2] == 0x07 && body[i] == 0x02;
        if (live && car != null) streamLive();
    }

    /** The car's live values, one 6f 02 frame each second while this link lasts. */
    private void streamLive() throws IOException {
        BoxDrive drive = new BoxDrive(this);
        Thread link = thread;
        Thread t = new Thread(() -> {
            try {
                while (thread == link) {
                    Thread.sleep(1000);
                    int[] values = new int[2 * car.live.size()];
                    int i = 0;
                    for (Map.Entry<Integer, byte[]> e : new TreeMap<>(car.live).entrySet()) {
                        values[i++] = e.getKey();
                        values[i++] = ByteBuffer.wrap(e.getValue()).getInt();
                    }
                    if (thread == link) drive.live(values);
                }
            } catch (IOException | InterruptedException e) {
                // the link ended
            }
        }, "box-a live " + serialNo);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Drops the link and serves a new one. Robolectric's Bluetooth hands out one socket, which cannot connect again once
     * closed: resetting it lets the program's next connect get a new socket, the one the restarted box serves.
     */
    private void restart(OutputStream old) throws IOException {
        restart = false;
        String version = new String(flashed, StandardCharsets.US_ASCII);
        version = version.substring(version.lastIndexOf(' ') + 1).trim();
        if (version.matches("\\d+(\\.\\d+)*")) firmware = version;
        ShadowBluetoothDevice.reset();
        powerOn();
        old.close();
    }

    /** The reply content to a command, or null for one this box does not know. */
    private synchronized byte[] answer(int main, int sub, byte[] content) throws IOException {
        if (main == 0x2f && sub == 0x07 && car != null) return new byte[]{0};
        if (main == 0x2f && car != null) return car.answer(sub);
        if (main == 0x21 && sub == 0x05) {
            ByteArrayOutputStream v = new ByteArrayOutputStream();
            for (String s : new String[]{boot, firmware, diagnosis, product}) {
                byte[] b = s.getBytes(StandardCharsets.US_ASCII);
                v.write(new byte[]{(byte) ((b.length + 1) >> 8), (byte) (b.length + 1)});
                v.write(b);
                v.write(0);
            }
            return v.toByteArray();
        }
        if (main == 0x25 && sub == 0x05) return new byte[]{0};
        if (main == 0x21 && sub == 0x09 && content.length == 1) {
            if (content[0] == 0x01) {
                downloadMode = true;
                return content;
            }
            if (content[0] == 0x07 && verified) {
                flashed = received;
                downloadMode = verified = false;
                restart = true;
                return content;
            }
            return new byte[]{0};
        }
        if (main != 0x24) return null;
        if (!downloadMode) return new byte[]{1};
        if (sub == 0x02 && content.length >= 6) {
            int nameLen = (content[0] & 0xff) << 8 | content[1] & 0xff;
            if (2 + nameLen + 4 != content.length) return new byte[]{1};
            received = new byte[(int) new BigInteger(1, Arrays.copyOfRange(content, 2 + nameLen, content.length)).longValue()];
            verified = false;
            return new byte[]{0};
        }
        if (sub == 0x03 && received != null && content.length >= 6) {
            int offset = new BigInteger(1, Arrays.copyOfRange(content, 0, 4)).intValue();
            int size = (content[4] & 0xff) << 8 | content[5] & 0xff;
            if (offset >= received.length || size != content.length - 6) return new byte[]{1};
            // a last block may be longer than what is left of the file
            System.arraycopy(content, 6, received, offset, Math.min(size, received.length - offset));
            return new byte[]{0};
        }
        if (sub == 0x04 && received != null) {
            try {
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(received)));
                verified = md5.equalsIgnoreCase(new String(content, StandardCharsets.US_ASCII));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            return new byte[]{(byte) (verified ? 0 : 1)};
        }
        return new byte[]{1};
    }

    /**
     * One byte; a pipe whose last writer thread ended is waited on until the program writes again. When the program
     * closes its end the box serves a new link, which its next connect gets (Robolectric's socket, once closed, stays so).
     */
    private int read(InputStream in) throws IOException {
        while (true) {
            try {
                while (in.available() == 0 && thread == Thread.currentThread()) {
                    if (link.isConnected()) {
                        linked = true;
                    } else if (linked) {
                        ShadowBluetoothDevice.reset();
                        powerOn();
                        throw new IOException("link closed");
                    }
                    Thread.sleep(20);
                }
                if (thread != Thread.currentThread()) throw new InterruptedIOException();
                int b = in.read();
                if (b < 0) throw new IOException("link closed");
                return b;
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {
                if (thread != Thread.currentThread() || "link closed".equals(e.getMessage())) throw e;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException x) {
                    throw new InterruptedIOException();
                }
            }
        }
    }
}
