// Stand-in for the driving part of program A's M-Check box: over the SPP link the program opened to a BoxA it sends
// live data stream values (6f 02) and trip start and end reports (6f 08), framed as the box frames its answers.
package boxa;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Values and trip fields are sent as the box keeps them: data stream values 4 bytes (first byte b0), trip counts and
 * times little-endian (times in seconds since 1970, the duration in milliseconds, mileage and fuel in hundredths).
 */
public final class BoxDrive {
    private final OutputStream out;
    private int counter;

    public BoxDrive(BoxA box) throws IOException {
        out = shadowOf(box.device().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getInputStreamFeeder();
    }

    /** One live data frame: pairs of data stream id (e.g. 0x030b) and value (its high byte is b0). */
    public void live(int... idValue) throws IOException {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        int n = idValue.length / 2;
        c.write(new byte[]{(byte) (n >> 8), (byte) n});
        for (int i = 0; i < n; i++) {
            c.write(new byte[]{(byte) (idValue[2 * i] >> 8), (byte) idValue[2 * i]});
            c.write(be(idValue[2 * i + 1]));
        }
        send(0x02, c.toByteArray());
    }

    public void tripStarted() throws IOException {
        send(0x08, new byte[]{1});
    }

    /** The end of a trip and its record. */
    public void tripEnded(int id, int durationMs, long endSeconds, int mileage, int turns, int fuel, int accelerations,
                          int brakings, int idles, int idleSeconds) throws IOException {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        c.write(3);
        for (long v : new long[]{id, durationMs, endSeconds, mileage, turns}) c.write(le(v, 4));
        for (long v : new long[]{fuel, accelerations, brakings, idles, idleSeconds}) c.write(le(v, 2));
        c.write(le(endSeconds, 4));
        send(0x08, c.toByteArray());
    }

    private synchronized void send(int sub, byte[] content) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        int n = 3 + content.length;
        f.write(new byte[]{0x55, (byte) 0xaa, (byte) 0xf8, (byte) 0xf0, (byte) (n >> 8), (byte) n, (byte) ++counter, 0x6f, (byte) sub});
        f.write(content);
        byte check = 0;
        byte[] frame = f.toByteArray();
        for (int i = 2; i < frame.length; i++) check ^= frame[i];
        f.write(check);
        out.write(f.toByteArray());
        out.flush();
    }

    private static byte[] be(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] le(long v, int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }
}
