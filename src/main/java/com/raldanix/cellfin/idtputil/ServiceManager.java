/*
 * Blocking HTTP POST helper. It writes the body as UTF-8 XML, requires a 2xx status, and reads the
 * whole reply back as a UTF-8 string. All network I/O happens on the calling thread, so on Android
 * it belongs off the main thread.
 */
package com.raldanix.cellfin.idtputil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the app's requests to its servers.
 */
public class ServiceManager {

    /**
     * POSTs the request body to the URL and returns the reply's body. A failed connection or an
     * answer that is not 2xx throws.
     */
    public static String CallPostService(String url, String request) throws IOException {
        // A malformed URL throws MalformedURLException, an IOException. Schemes other than http or
        // https fail this cast.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // Closing the body stream ends the upload before the status is read.
            try (OutputStream body = connection.getOutputStream()) {
                body.write(request.getBytes(StandardCharsets.UTF_8));
            }
            // Blocks until the server's status line arrives.
            int status = connection.getResponseCode();
            // For example, 200 and 204 pass, while 404 or 500 throw with the status and URL in the
            // message.
            if (status < 200 || status > 299) {
                throw new IOException("PIM answered " + status + " for " + url);
            }
            // InputStream.readAllBytes needs API 33, above the manifest's minSdkVersion
            try (InputStream reply = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 only at end of stream, and each pass copies just the bytes read.
                for (int read; (read = reply.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                // Decodes as UTF-8 whatever charset the reply declares.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
