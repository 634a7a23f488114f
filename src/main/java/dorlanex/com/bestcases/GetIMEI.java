/*
 * Returns the constant "0" for any context; ActLogin sends it as the imei field.
 */
package dorlanex.com.bestcases;

import android.content.Context;

public class GetIMEI {
    public static String get(Context context){
        return "0";
    }
}
