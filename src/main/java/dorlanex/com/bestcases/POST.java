/*
 * Performs one blocking form POST and returns the whole reply body, decoded as a UTF-8 string.
 */
package dorlanex.com.bestcases;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class POST {
    // Sends params form-encoded to the web script and returns its reply as text, or "" when there
    // is none, so that callers can use the reply directly.
    public static String excutePost(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(targetURL).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The caller passes a body that is already form-encoded. It is sent as UTF-8 bytes,
            // and the stream is closed before the reply is read.
            out.write(urlParameters.getBytes("UTF-8"));
            out.close();

            // For an HTTP error status this call throws, so such replies end in the catch below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
