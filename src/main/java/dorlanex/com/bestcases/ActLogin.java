/*
 * Login/registration screen that sends the entered nick and password to the server at
 * R.string.script_url and, on success, stores them and opens MainActivity. Labels and messages
 * come from English or Russian resources according to the "lng" preference. The network request
 * runs synchronously on the UI thread. Meanwhile wait_pr runs a separate looper thread that shows
 * a progress dialog and polls the shared thread_stop flag. The click handler sets that flag once
 * the request finishes, whatever the outcome.
 */
package dorlanex.com.bestcases;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ActLogin extends AppCompatActivity {
    Button confirm;
    TextView tv_reg_auth;
    EditText nick;
    EditText pass;
    /**
     * Read from R.string.script_url in onCreate; every login request is posted here.
     */
    String script_url;
    /**
     * Holds the "lng" preference; "0" means English, "1" means Russian, and "none" means it was
     * never set.
     */
    String lng = "";
    /**
     * Shared with the wait_pr thread: the click handler sets it to true to dismiss the progress
     * dialog, and that thread resets it to false afterwards.
     */
    boolean thread_stop = false;
    View tv_privacyPolicy;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = getApplicationContext(); // get Context

        script_url = getResources().getString(R.string.script_url);
        // Permits all operations on the main thread so the click handler can call POST.excutePost
        // directly; without this, Android would throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy =new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        tv_reg_auth = findViewById(R.id.tv_reg_auth);
        nick = findViewById(R.id.ET_nick);
        nick.setHintTextColor(Color.WHITE);
        pass = findViewById(R.id.ET_pass);
        pass.setHintTextColor(Color.WHITE);
        confirm = findViewById(R.id.btn_confirm);
        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);

        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        lng = preferences.getString("lng","none");
        // If lng is neither "0" nor "1", neither branch runs and the texts from the layout stay as
        // they are.
        if (lng.equals("0")){
            tv_reg_auth.setText(R.string.title_activity_activity__login);
            nick.setHint(R.string.en_enternick);
            pass.setHint(R.string.en_enterpass);
            confirm.setText(R.string.en_confirm);
        }
        else if (lng.equals("1")){
            tv_reg_auth.setText(R.string.ru_reg_auth);
            nick.setHint(R.string.ru_enternick);
            pass.setHint(R.string.ru_enterpass);
            confirm.setText(R.string.ru_confirm);
        }


        confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the progress dialog on its own thread first, because the request
                        // below blocks the UI thread until it returns.
                        wait_pr();
                        confirm.setBackgroundResource(R.drawable.gr_bt_menu);
                        if(isOnline()){
                            // Both nick and password go through Encode.enc before being appended
                            // to the form body, and the imei field takes whatever GetIMEI.get
                            // returns.
                            String response = POST.excutePost(script_url,"action=reg_log&nick=" + Encode.enc(nick.getText().toString()) + "&pass=" + Encode.enc(pass.getText().toString())+ "&imei="+GetIMEI.get(context));

                            // The server answers "reg_ok" for a new account and "auth_ok" for an
                            // existing one; both are treated as success.
                            if (response.equals("reg_ok") || response.equals("auth_ok"))
                            {
                                SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
                                SharedPreferences.Editor ed = preferences.edit();
                                // Saving "nick" here is what ActChangeLang checks later to decide
                                // between ActLogin and MainActivity.
                                ed.putString("nick", nick.getText().toString());
                                ed.putString("pass", pass.getText().toString());
                                ed.apply();

                                // Tells the wait_pr thread to dismiss its dialog on its next
                                // one-second check.
                                thread_stop = true;
                                // MainActivity
                                Intent intent = new Intent(ActLogin.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                confirm.setBackgroundResource(R.drawable.gr_bt);
                                // Any other response string is shown to the user verbatim as a
                                // toast.
                                SHOW_MSG(response);
                                thread_stop = true;
                            }

                        }else{
                            if (lng.equals("0")){
                                SHOW_MSG(getResources().getString(R.string.en_no_connection));
                            }
                            else if (lng.equals("1")){
                                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
                            }
                            // The flag is still set even when lng matches neither language, so the
                            // spinner always closes.
                            thread_stop = true;
                        }
                    }
                });

        tv_privacyPolicy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/CASES/privacy_policy.html"));
                        startActivity(browserIntent);
                    }
                });
    }

    /**
     * Creates a thread with its own Looper so a ProgressDialog can be shown and kept alive while
     * the UI thread is blocked by the network call. The dialog closes within about a second after
     * thread_stop becomes true. For example, if the flag is set 300 ms after a check, the dialog
     * closes at the next check 700 ms later.
     */
    private void wait_pr() {
        Thread t=new Thread() {
            public void run() {
                // Looper.prepare must come before new Handler(), which binds to the current
                // thread's looper and throws if there is none.
                Looper.prepare();
                final ProgressDialog Indicator=new ProgressDialog(ActLogin.this);

                if (lng.equals("0")){
                    Indicator.setMessage(getResources().getString(R.string.en_please_wait));
                }
                else if (lng.equals("1")){
                    Indicator.setMessage(getResources().getString(R.string.ru_please_wait));
                }
                Indicator.setIndeterminate(true);
                Indicator.setCancelable(true);
                Indicator.show();
                final Handler handler=new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // Clears any pending copy of this runnable so only one check is ever
                        // queued.
                        handler.removeCallbacks(this);
                        if (thread_stop) {
                            Indicator.dismiss();
                            // Quitting the looper makes Looper.loop return, which ends this
                            // thread.
                            Looper.myLooper().quit();
                            // Resetting the flag lets the next button press show a fresh dialog
                            // instead of having it closed at once.
                            thread_stop = false;
                        } else handler.postDelayed(this, 1000);
                    }
                };
                handler.postDelayed(r, 1000);
                // Blocks here, dispatching the polling runnable, until quit is called.
                Looper.loop();
            }
        };
        t.start();
    }



    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; returns
     * false if the service or the array is null, or if the array is empty.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }
    public void SHOW_MSG(String str){
        // Uses the application context saved in onCreate, so the toast does not depend on this
        // activity staying alive.
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.show();
    }
}
