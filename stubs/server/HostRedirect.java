// Stands in for the way to the app's server hosts (scanner.example, reports.example, images.example,
// cdn.example, links.example), which can't be reached here: https URLs of these hosts are opened as
// http on the local stand-in (LocalServer) that the system property "minifigscan.server" names
// (e.g. http://127.0.0.1:40123). The URLs in the app stay as written.
package server;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Arrays;
import java.util.List;

/**
 * Installed once per JVM (URL accepts one factory); it reads the property at each request, so a new
 * server on another port takes over at once. https URLs of other hosts are refused: no run reaches
 * anything but this machine.
 */
public final class HostRedirect implements URLStreamHandlerFactory {
    public static final String PROPERTY = "minifigscan.server";
    public static final List<String> HOSTS = Arrays.asList(
            "scanner.example", "reports.example", "images.example", "cdn.example", "links.example");

    /** Installs the factory unless one of ours already is (the flag is JVM-wide, as URL's factory is). */
    public static synchronized void install() {
        if (System.getProperty(PROPERTY + ".installed") == null) {
            URL.setURLStreamHandlerFactory(new HostRedirect());
            System.setProperty(PROPERTY + ".installed", "true");
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"https".equals(protocol)) return null;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String target = System.getProperty(PROPERTY);
                if (target == null || !HOSTS.contains(url.getHost())) {
                    throw new IOException("not reachable from here: " + url.getHost());
                }
                return new URL(target + url.getFile()).openConnection();
            }

            @Override
            protected int getDefaultPort() {
                return 443;
            }
        };
    }
}
