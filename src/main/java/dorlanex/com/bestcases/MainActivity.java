/*
 * Runs the main screen, which shows cases and keys with their prices. On start it checks the app
 * version, stored language, nickname and password against a server script with synchronous POST
 * calls. When a check fails it opens the login or language screen and finishes. Once accepted, it
 * fills a grid with one tile per case, or per key when that tab is chosen, from local drawable and
 * string resources plus prices parsed from colon-separated replies into case_cost and keys_cost.
 * Each reload is wrapped by wait_pr, whose dialog runs on a helper thread until the static
 * thread_stop flag is set.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class MainActivity extends Activity {

    public GridVA customGridAdapter;
    private GridView gridView;

    Button btn_market, btn_exchange, btn_profile, btn_case, btn_keys;

    TextView tv_nick, tv_gomoney, tv_count_cases, tv_count_keys, tv_count_weapons;
    View tv_privacyPolicy;

    InterstitialAd mInterstitialAd;

    String version = "1.0";


    /**
     * Static, so the list and the dialog outlive this instance; getData and getData_keys replace
     * imageItems on every reload, and each wait_pr call reassigns Indicator from its helper
     * thread.
     */
    static ArrayList<ImgItem> imageItems;
    static ProgressDialog Indicator;
    /**
     * Read by the polling runnable in wait_pr. Callers set it false before wait_pr and true once
     * loading ends, which lets the helper thread dismiss its dialog and quit its looper.
     */
    static boolean thread_stop;
    String script_url;
    /**
     * Holds the parts of the latest server reply; getSmallInfo, show_case, show_keys and
     * check_pass each overwrite it.
     */
    String[] split_result;

    /**
     * Number of tiles built by getData and getData_keys, and the length get_vers gives case_cost
     * and keys_cost. cases and the name arrays must have at least this many entries.
     */
    Integer cases_count=23;

    String[] cases = LIST_OF_CASES.cases;
    String[] ru_cases_name = LIST_OF_CASES.ru_cases_name;
    String[] en_cases_name = LIST_OF_CASES.en_cases_name;
    String[] ru_keys_name = LIST_OF_CASES.ru_keys_name;
    String[] en_keys_name = LIST_OF_CASES.en_keys_name;
    /**
     * "0" selects the English strings and "1" the Russian ones; any other value leaves button
     * texts unset and grid names empty.
     */
    String lng = "";
    String nick = "";
    String pass = "";

    /**
     * Prices indexed like cases, allocated in get_vers and filled from fields 1 onward of server
     * replies, so index 0 takes the second field.
     */
    int[] case_cost;
    int[] keys_cost;

    /**
     * Mark which tab is shown so its click handler skips reloading; the case and keys handlers set
     * exactly one of the four to true.
     */
    boolean btn_exchange_active = false;
    boolean btn_case_active = false;
    boolean btn_keys_active = false;
    boolean btn_profile_active = false;
    String pr_name = "";

    public static final String APP_SET = "mysettings";
    public static final String APP_START_COUNT = "startcount";

    /**
     * Key in the same preferences file as the launch counter; if present and true, the next
     * show_ads_banner call with a loaded ad shows it whatever the counter says.
     */
    public static final String APP_VOTE = "counter";
    private SharedPreferences mSettings;
    boolean show_voteform = false;

    int count_start_app=0;
    /**
     * Set before leaving for another screen or reloading a tab, so onResume wraps its refresh in
     * the progress dialog. Nothing here sets it back to false.
     */
    boolean resume=false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs the extra dex files before onCreate runs, so classes in them can be loaded.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        script_url = getResources().getString(R.string.script_url);
        // permitAll lifts thread-policy checks, so StrictMode does not flag the synchronous POST
        // calls this class makes on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

//********************************* ADMOB

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_big_ad_unit_id_1));
        // Reloading after each close keeps an ad ready, since show_ads_banner does nothing unless
        // isLoaded is true.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        gridView = findViewById(R.id.gridView);
        btn_market = findViewById(R.id.btn_market);
        btn_exchange = findViewById(R.id.btn_exchange);
        btn_profile = findViewById(R.id.btn_profile);
        btn_case = findViewById(R.id.btn_case);
        btn_keys = findViewById(R.id.btn_keys);

        tv_nick = findViewById(R.id.tv_nick);
        tv_gomoney = findViewById(R.id.tv_gomoney);

        tv_count_cases = findViewById(R.id.tv_count_cases);
        tv_count_keys = findViewById(R.id.tv_count_keys);
        tv_count_weapons = findViewById(R.id.tv_count_weapons);

        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);

        // Checks run in order, and the first failure opens another screen and finishes this one:
        // version reply, stored language, stored nickname, connectivity, then password. get_vers
        // also allocates the price arrays used below.
        if (get_vers() == false) {
            Intent i = new Intent(this, ActLogin.class);
            startActivity(i);
            finish();
        } else {
            SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            lng = settings.getString("lng", "none");
            nick = settings.getString("nick", "none");
            pass = settings.getString("pass", "none");


            // getString returns "none" for a missing key, so contains is checked separately; an
            // empty stored value counts as missing too.
            if (!settings.contains("lng") || lng.equals("")) {
                Intent i = new Intent(this, ActChangeLang.class);
                startActivity(i);
                finish();
            } else {
                if (!settings.contains("nick") || nick.equals("")) {
                    Intent i = new Intent(this, ActLogin.class);
                    startActivity(i);
                    finish();
                } else {
                    if (isOnline()) {
                        // check_pass also fills case_cost from its reply, which getData reads for
                        // the first case grid.
                        if (check_pass() == true) {


                            btn_market.setBackgroundResource(R.drawable.gr_bt);
                            btn_case.setBackgroundResource(R.drawable.gr_bt);

                            tv_nick.setText(nick);
                            getSmallInfo();


                            if (lng.equals("0")) {
                                pr_name = "en_";

                                setTitle(R.string.app_name);

                                btn_market.setText(R.string.en_market);
                                btn_exchange.setText(R.string.en_exchange);
                                btn_profile.setText(R.string.en_profile);

                                btn_case.setText(R.string.en_case);
                                btn_keys.setText(R.string.en_keys);


                            } else if (lng.equals("1")) {
                                pr_name = "ru_";
                                setTitle(R.string.ru_app_name);

                                btn_market.setText(R.string.ru_market);
                                btn_exchange.setText(R.string.ru_exchange);
                                btn_profile.setText(R.string.ru_profile);

                                btn_case.setText(R.string.ru_case);
                                btn_keys.setText(R.string.ru_keys);

                            }
                            // Same bracket as the tab handlers: clear the flag, show the dialog,
                            // load, then dismiss and set the flag so the helper thread ends.
                            thread_stop = false;
                            wait_pr();
                            imageItems = getData();
                            customGridAdapter = new GridVA(this, R.layout.r_grid, imageItems);
                            gridView.setAdapter(customGridAdapter);

                            Indicator.dismiss();
                            thread_stop = true;

                        } else {
                            Intent i = new Intent(this, ActLogin.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        // Without a connection the user still goes to login, after a localized
                        // toast when lng is "0" or "1".
                        if (lng.equals("0")) {
                            SHOW_MSG(getResources().getString(R.string.en_no_connection));
                        } else if (lng.equals("1")) {
                            SHOW_MSG(getResources().getString(R.string.ru_no_connection));
                        }
                        Intent i = new Intent(this, ActLogin.class);
                        startActivity(i);
                        finish();
                    }
                }

            }

        }

        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negation binds first, so this reads as btn_exchange_active == false; no code
                // here sets that flag to true, so every click opens the exchange screen.
                if (!btn_exchange_active == true) {
                    show_ads_banner();
                    resume=true;

                    Intent i = new Intent(MainActivity.this, ActExch.class);
                    i.putExtra("sellitem", false);
                    startActivity(i);
                }}
        });
        btn_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the reload when the case tab is current. btn_case_active starts false, so
                // the first click reloads even though onCreate already showed cases.
                if (!btn_case_active == true) {
                    resume=true;

                    thread_stop = false;
                    wait_pr();
                    btn_exchange_active = false;
                    btn_case_active = true;
                    btn_keys_active = false;
                    btn_profile_active = false;

                    btn_case.setBackgroundResource(R.drawable.gr_bt);
                    btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_profile.setBackgroundResource(R.drawable.gr_bt_menu);

                    // show_case dismisses Indicator itself when online; the dismiss below also
                    // covers the offline path.
                    show_case();

                    Indicator.dismiss();
                    thread_stop = true;
                }
            }
        });
        btn_keys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btn_keys_active == true) {
                    resume=true;

                    thread_stop = false;
                    wait_pr();
                    btn_exchange_active = false;
                    btn_case_active = false;
                    btn_keys_active = true;
                    btn_profile_active = false;

                    btn_case.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_keys.setBackgroundResource(R.drawable.gr_bt);
                    btn_profile.setBackgroundResource(R.drawable.gr_bt_menu);

                    show_keys();

                    Indicator.dismiss();
                    thread_stop = true;
                }
            }
        });


        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // May show an interstitial before the profile screen starts, depending on the
                // counter in show_ads_banner.
                show_ads_banner();

                resume=true;
                Intent intent = new Intent(MainActivity.this, ActProf.class);
                startActivity(intent);
            }
        });

        tv_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/CASES/privacy_policy.html"));
                startActivity(i);
            }
        });
    }

    void show_ads_banner() {

        // Nothing is read or counted while no interstitial is loaded, so the counter advances only
        // on calls that could show an ad.
        if (mInterstitialAd.isLoaded()) {
//Считываем свойство счетчика запусков
            mSettings = getSharedPreferences(APP_SET, Context.MODE_PRIVATE);
            // This call replaces the one above, so the counter and APP_VOTE are read from and
            // written to the file named by APP_START_COUNT.
            mSettings = getSharedPreferences(APP_START_COUNT, Context.MODE_PRIVATE);
            if (mSettings.contains(APP_VOTE)) {
                show_voteform = mSettings.getBoolean(APP_VOTE, true);
            }
            if (mSettings.contains(APP_START_COUNT)) {
                count_start_app = mSettings.getInt(APP_START_COUNT, 0);
            }
//считаем рандом
            Random num = new Random();
            int rnd;
            rnd = num.nextInt(2);
//Проверяем количество запусков: начиная с 10-го показ случайный, на 15-м обязательный
            if (count_start_app == 15 || (count_start_app >= 10) && rnd == 1) {
                count_start_app = 0;
                show_voteform = true;
                count_start_app++;
            } else {count_start_app++; }
            //записываем проигнорированные разы
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(APP_START_COUNT, count_start_app);
            editor.apply();

            //Если показ выпал, то покажем банер
            if (show_voteform == true) {
                // Cleared before showing; a later call starts false unless APP_VOTE in the
                // preferences is true or the counter fires again.
                show_voteform = false;
                mInterstitialAd.show();
            }
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows a progress dialog from a new thread with its own Looper, so the dialog stays up while
     * the calling thread is busy with synchronous loading. The caller waits on the latch only
     * until Indicator holds the new dialog, not until it is shown.
     */
    private void wait_pr() {
        final CountDownLatch created = new CountDownLatch(1);
        new Thread() {
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                //ProgressDialog

                Indicator = new ProgressDialog(MainActivity.this);
                created.countDown();
                if (lng.equals("0")) {
                    Indicator.setMessage(getResources().getString(R.string.en_please_wait));
                } else if (lng.equals("1")) {
                    Indicator.setMessage(getResources().getString(R.string.ru_please_wait));
                }
                Indicator.setIndeterminate(true);
                // Cancelable lets the user close the dialog with back; the polling below still
                // runs until thread_stop is true.
                Indicator.setCancelable(true);

                Indicator.show();
                // Created after Looper.prepare, so it binds to this helper thread's queue, not the
                // main one.
                Handler handler = new Handler();
                // Checked every second after showing: once thread_stop is set, the dialog is
                // dismissed and the helper thread's loop ends.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Removes this runnable before deciding, so at most one poll is pending at
                        // a time.
                        handler.removeCallbacks(this);
                        if (thread_stop == true) {
                            Indicator.dismiss();
                            // Quitting ends Looper.loop below, and with it the thread.
                            Looper.myLooper().quit();

                        } else handler.postDelayed(this, 1000);
                    }
                }, 1000);

                Looper.loop(); //Loop in the message queue
            }
        }.start();
        // The callers dismiss Indicator next, so it must hold this call's dialog by then.
        try {
            created.await();
        } catch (InterruptedException e) {
            // Restores the interrupt status so the caller can see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onResume() {
        // On the first resume after onCreate, resume is false, so only the counters refresh; after
        // any navigation the refresh runs inside the progress dialog.
        super.onResume();

        if (resume){
            thread_stop = false;
            wait_pr();
            getSmallInfo();
            Indicator.dismiss();
            thread_stop = true;}
        else {
            getSmallInfo();
        }
    }

    /**
     * Fetches the balance and counts for nick and writes them to the header views; returns the raw
     * reply, or an empty string when offline.
     */
    public String getSmallInfo() {
        String result = "";

        if (isOnline()) {
            result = POST.excutePost(script_url, "action=get_gomoney&nick=" + Encode.enc(nick));
            // The reply is expected as four colon-separated fields: balance, cases, keys, weapons.
            // Any other reply is shown as it is. Fields 1 to 3 are read only when lng is "0" or "1".
            split_result = result.split(":");
            if (split_result.length < 4) {
                SHOW_MSG(result);
                return result;
            }
            // Example: reply 150:3:2:7 shows 150 as the balance, then the case, key and weapon
            // labels followed by 3, 2 and 7.
            tv_gomoney.setText(split_result[0]);

            if (lng.equals("0")) {
                tv_count_cases.setText(getResources().getString(R.string.en_case) + ": " + split_result[1]);
                tv_count_keys.setText(getResources().getString(R.string.en_keys) + ": " + split_result[2]);
                tv_count_weapons.setText(getResources().getString(R.string.en_weapon) + ": " + split_result[3]);
            } else if (lng.equals("1")) {
                tv_count_cases.setText(getResources().getString(R.string.ru_case) + ": " + split_result[1]);
                tv_count_keys.setText(getResources().getString(R.string.ru_keys) + ": " + split_result[2]);
                tv_count_weapons.setText(getResources().getString(R.string.ru_weapon) + ": " + split_result[3]);
            }
        } else {
            if (lng.equals("0")) {
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            } else if (lng.equals("1")) {
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }

        return result;
    }

    /**
     * Reloads case prices and rebuilds the grid with case tiles. Fields beyond case_cost's length
     * are ignored, and slots without a field keep their previous price.
     */
    void show_case() {
        String result = "";


        if (isOnline()) {

            result = POST.excutePost(script_url, "action=get_case_cost");
            split_result = result.split(":");


            // Example: reply x:120:80 sets case_cost[0] to 120 and case_cost[1] to 80, skipping
            // field 0. A non-numeric field makes Integer.valueOf throw NumberFormatException.
            for (int i = 0; i < split_result.length - 1 && i < case_cost.length; i++) {

                case_cost[i] = Integer.valueOf(split_result[i + 1]);

            }

            imageItems = getData();
            customGridAdapter = new GridVA(this, R.layout.r_grid, imageItems);
            gridView.setAdapter(customGridAdapter);


            Indicator.dismiss();


        } else {
            if (lng.equals("0")) {
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            } else if (lng.equals("1")) {
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }
    }

    /**
     * Same steps as show_case, but fills keys_cost and builds the tiles with getData_keys.
     */
    void show_keys() {
        String result = "";

        if (isOnline()) {

            result = POST.excutePost(script_url, "action=get_keys_cost");
            split_result = result.split(":");

            for (int i = 0; i < split_result.length - 1 && i < keys_cost.length; i++) {

                keys_cost[i] = Integer.valueOf(split_result[i + 1]);

            }

            imageItems = getData_keys();
            customGridAdapter = new GridVA(this, R.layout.r_grid, imageItems);
            gridView.setAdapter(customGridAdapter);
            Indicator.dismiss();

        } else {
            if (lng.equals("0")) {
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            } else if (lng.equals("1")) {
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }
    }


    /**
     * Any non-empty reply counts as a refusal: it is shown as a toast and false sends the user to
     * login. Only an empty reply means the version is accepted.
     */
    boolean get_vers() {
        if (isOnline()) {

            // Allocated only on the online path, before the request, as fresh zero-filled arrays
            // on every call.
            case_cost = new int[cases_count];
            keys_cost = new int[cases_count];

            String result = POST.excutePost(script_url, "action=version&version=" + version + "&nick=" + Encode.enc(nick));
            if (result.length() > 0) {
                SHOW_MSG(result);
                return false;
            } else {
                return true;
            }
        } else {
            if (lng.equals("0")) {
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            } else if (lng.equals("1")) {
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
            return false;
        }
    }

    /**
     * Returns true only when the reply's first field is ok; its later fields become case prices,
     * as in show_case. A reply of exactly not_ok shows a localized toast; any other reply returns
     * false with no message.
     */
    boolean check_pass() {
        String result = "";
        if (isOnline()) {

            result = POST.excutePost(script_url, "action=check_pass&pass=" + Encode.enc(pass) + "&nick=" + Encode.enc(nick));
            // split always yields at least one element, even for an empty reply, so index 0 always
            // exists.
            split_result = result.split(":");

            if (split_result[0].equals("ok")) {

                for (int i = 0; i < split_result.length - 1 && i < case_cost.length; i++) {

                    case_cost[i] = Integer.valueOf(split_result[i + 1]);

                }
                return true;
            } else if (result.equals("not_ok")) {
                if (lng.equals("0")) {
                    SHOW_MSG_res(R.string.en_log_pass_incorrect);
                } else if (lng.equals("1")) {
                    SHOW_MSG_res(R.string.ru_log_pass_incorrect);
                }
                return false;


            }
            return false;
        } else {
            if (lng.equals("0")) {
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            } else if (lng.equals("1")) {
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
            return false;
        }
    }

    /**
     * Builds one tile per case index from 0 to cases_count - 1. The string resource named cases[i]
     * plus _weapon_0 gives a file name read from /res/drawable/ on the class path, and
     * case_count_weapons_ plus i gives the weapon count, parsed as an integer.
     */
    private ArrayList<ImgItem> getData() {
        imageItems = new ArrayList<>();

        for (int i = 0; i <= (cases_count - 1); i++) {
            InputStream buffer = new BufferedInputStream(this.getClass().getResourceAsStream("/res/drawable/" + getResources().getString(getResources().getIdentifier(cases[i] + "_weapon_0", "string", getPackageName()))));


            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            int scale = 1;
            // Doubles scale while both halved dimensions stay at least 100; for bounds of 800 by
            // 600 it goes 1, 2, 4 and stops, because 800/4/2 is 100 but 600/4/2 is 75.
            while (o.outWidth / scale / 2 >= 100 && o.outHeight / scale / 2 >= 100) {
                scale *= 2;
            }
            //decodes the bitmap
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height.
            o2.inSampleSize = scale;

            Bitmap logoBitmap = BitmapFactory.decodeStream(buffer, null, o2);


            // Only the display name depends on lng; other languages get an empty name.
            if (lng.equals("0")) {
                imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(cases[i] + "_weapon_0", "string", getPackageName())), logoBitmap, en_cases_name[i], cases[i] + "_weapon_", case_cost[i], Integer.valueOf(getResources().getString(getResources().getIdentifier("case_count_weapons_" + i, "string", getPackageName()))), 0, lng, nick, "id", false, false, false, false));

            } else if (lng.equals("1")) {
                imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(cases[i] + "_weapon_0", "string", getPackageName())), logoBitmap, ru_cases_name[i], cases[i] + "_weapon_", case_cost[i], Integer.valueOf(getResources().getString(getResources().getIdentifier("case_count_weapons_" + i, "string", getPackageName()))), 0, lng, nick, "id", false, false, false, false));
            } else {
                imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(cases[i] + "_weapon_0", "string", getPackageName())), logoBitmap, "", cases[i] + "_weapon_", case_cost[i], Integer.valueOf(getResources().getString(getResources().getIdentifier("case_count_weapons_" + i, "string", getPackageName()))), 0, lng, nick, "id", false, false, false, false));
            }
        }
        return imageItems;
    }

    /**
     * Mirrors getData for keys: the _key resource names the image file, prices come from
     * keys_cost, and the count argument is 0.
     */
    private ArrayList<ImgItem> getData_keys() {
        imageItems = new ArrayList<>();

        for (int i = 0; i <= (cases_count - 1); i++) {

            InputStream buffer = new BufferedInputStream(this.getClass().getResourceAsStream("/res/drawable/" + getResources().getString(getResources().getIdentifier(cases[i] + "_key", "string", getPackageName()))));


            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            int scale = 1;
            while (o.outWidth / scale / 2 >= 100 && o.outHeight / scale / 2 >= 100) {
                scale *= 2;
            }
            //decodes the bitmap
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            Bitmap logoBitmap = BitmapFactory.decodeStream(buffer, null, o2);


            if (lng.equals("0")) {
                imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(cases[i] + "_key", "string", getPackageName())), logoBitmap, en_keys_name[i], cases[i] + "_key_name", keys_cost[i], 0, 0, lng, nick, "", false, false, false, false));

            } else if (lng.equals("1")) {
                imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(cases[i] + "_key", "string", getPackageName())), logoBitmap, ru_keys_name[i], cases[i] + "_key_name", keys_cost[i], 0, 0, lng, nick, "", false, false, false, false));
            } else {
                imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(cases[i] + "_key", "string", getPackageName())), logoBitmap, "", cases[i] + "_key_name", keys_cost[i], 0, 0, lng, nick, "", false, false, false, false));
            }


        }
        return imageItems;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; no server is contacted.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }


        return false;
    }

    /**
     * Takes a string resource id. The application context lets the toast still appear after this
     * activity finishes, as happens when a failed check redirects.
     */
    public void SHOW_MSG_res(int msg) {
        Toast.makeText(getApplicationContext(),
                msg, Toast.LENGTH_LONG).show();
    }

    public void SHOW_MSG(String msg) {
        Toast.makeText(getApplicationContext(),
                msg, Toast.LENGTH_LONG).show();
    }
}
