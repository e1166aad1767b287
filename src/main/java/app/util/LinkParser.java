/*
 * Resolves a redirecting link with one request that does not follow the redirect, and reads the
 * Location header from any 3xx answer.
 */
package app.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Report links (https://links.example/report/link?...) answer with a redirect to the real
 * address. extractTarget asks the server for the link without following the redirect and returns
 * the Location it names, or null when there is none.
 */
public abstract class LinkParser {
    public static String extractTarget(String url) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // This must be set before connect. If redirects were followed, the 3xx code and its
            // Location would never be seen.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            int code = connection.getResponseCode();
            if (code >= 300 && code < 400) {
                return connection.getHeaderField("Location");
            }
            // A 2xx or error answer, or a redirect without Location, gives null. A network failure
            // instead throws IOException to the caller.
            return null;
        } finally {
            // Runs on every path, a thrown exception included, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
