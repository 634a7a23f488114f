/*
 * URL-encodes form values as UTF-8, and because UTF-8 is always supported, the checked exception
 * is rethrown unchecked.
 */
package dorlanex.com.bestcases;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Encode {
    // The value URL-encoded for a form field.
    public static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
