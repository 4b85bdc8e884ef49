package golo.iov.mechanic.mdiag.webserver.tool;

import java.io.IOException;

import org.ksoap2clone.transport.HttpTransportSE;
import org.ksoap2clone.transport.ServiceConnection;
import org.ksoap2clone.transport.ServiceConnectionSE;

/**
 * SOAP transport whose connections wait the given timeout (in ms).
 */
public class MyAndroidHttpTransport extends HttpTransportSE {
    private final int timeout;

    public MyAndroidHttpTransport(String url, int timeout) {
        super(url);
        this.timeout = timeout;
    }

    @Override
    public ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url, timeout);
    }
}
