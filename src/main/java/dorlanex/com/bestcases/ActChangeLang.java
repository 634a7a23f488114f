/*
 * Lets the user choose a language, saves the choice as "0" or "1" under "lng" in the private
 * "settings" preferences, then moves on to ActLogin or MainActivity depending on the stored "nick"
 * value. Either way, this screen closes itself.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class ActChangeLang extends Activity {
    Button btn_e;
    Button btn_r;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_ch_lang);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        btn_e = findViewById(R.id.btn_choice_english);
        btn_e.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "0" is the code that ActLogin and GridVA read as English.
                        check_auth("0");
                    }
                });
        btn_r = findViewById(R.id.btn_choice_russian);
        btn_r.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "1" is the code that ActLogin and GridVA read as Russian.
                        check_auth("1");
                    }
                });
    }

    void check_auth(String lng){
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("lng", lng);
        // apply writes to disk in the background, but the new value is already visible to the next
        // activity reading the same preferences.
        ed.apply();
        String check_nick = preferences.getString("nick", "none");
        if (check_nick == "none"){
            // ActLogin
            Intent intent = new Intent(this, ActLogin.class);
            startActivity(intent);
            // Finishing keeps this screen off the back stack, so Back does not return to the
            // language choice.
            finish();
        }else{
            // MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }
}
