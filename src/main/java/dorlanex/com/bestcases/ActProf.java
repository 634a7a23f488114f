/*
 * Implements a player profile screen that shows statistics from a server and, on demand, the
 * player's cases, keys or weapons in a grid. onCreate reads the language code and nickname from
 * the "settings" preferences. If either is missing it opens the language or login screen;
 * otherwise it localizes the labels and loads the statistics. Each tab handler first shows a
 * progress dialog through wait_pr, then calls a get_inv_* request, which stores the colon-split
 * reply in the shared split_result. The matching getData_* method turns that array into ImgItem
 * rows for a GridVA_Inv adapter. The *_active flags stop a repeat tap on the current tab, the
 * click_* flags tell onResume which list to refresh, and thread_stop tells the dialog thread when
 * to close.
 */
package dorlanex.com.bestcases;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class ActProf extends AppCompatActivity {
    /**
     * Full-screen ad that show_ads_banner shows only once it has loaded; it is reloaded after each
     * close.
     */
    InterstitialAd mInterstitialAd;//ads

    /**
     * Preferences file "settings", holding the language code under "lng" and the player name under
     * "nick".
     */
    SharedPreferences SP;
    /**
     * Read by the progress-dialog thread once a second: false keeps the dialog up, and true makes
     * it dismiss the dialog and end its loop. It is static, so every instance of this screen
     * shares it.
     */
    static boolean thread_stop;

    /**
     * Server endpoint for every POST in this class, and the text put before the names of weapons
     * whose reply flag is "1"; both come from string resources.
     */
    String script_url, stattrak;
    /**
     * The most recent server reply split on ':'. get_allinfo, the gomoney button and the get_inv_*
     * methods write it, and the getData_* methods read it, so a getData_* call must directly
     * follow its own successful request.
     */
    String[] split_result;

    /**
     * The dialog made by the latest wait_pr call; each call replaces it before the caller
     * dismisses it.
     */
    ProgressDialog Indicator;

    public GridVA_Inv customGridAdapter;
    public GridVA_Open customGridAdapter_rul;
    /**
     * The list built by the latest getData_* call; the click handlers and onResume keep their own
     * local lists with the same name.
     */
    static ArrayList<ImgItem> imageItems;

    Button btn_back, btn_logout, btn_cases, btn_keys, btn_weapon, btn_profileinfo, btn_give_me_gomoney;
    TextView tv_nick,
            tv_allinfo, tv_gomoney, tv_cases, tv_keys, tv_weapons, tv_open_cases, tv_rang_name,
            tv_stat, tv_stat_market, tv_buy_cases, tv_buy_keys, tv_spent_gomoney,
            tv_count_gomoney, tv_count_cases, tv_count_keys, tv_count_weapons, tv_count_open_cases,
            tv_count_buy_cases, tv_count_buy_keys, tv_count_spent_gomoney,
            tv_stat_exchange, tv_buy_cases_exchange, tv_buy_keys_exchange, tv_buy_weapons_exchange,
            tv_sale_cases_exchange, tv_sale_keys_exchange, tv_sale_weapons_exchange,
            tv_received_gomoney_exchange, tv_spent_gomoney_exchange,
            tv_count_buy_cases_exchange, tv_count_buy_keys_exchange, tv_count_buy_weapons_exchange,
            tv_count_sale_cases_exchange, tv_count_sale_keys_exchange, tv_count_sale_weapons_exchange,
            tv_count_received_gomoney_exchange, tv_count_spent_gomoney_exchange;

    String lng = "";
    String nick = "";

    ImageView IV_rang_img;

    LinearLayout ll_allstats;
    GridView gv_caseskeysweapons;

    /**
     * Exactly one of these flags is true after a tab switch, matching the button drawn with gr_bt.
     * A tap on a button whose flag is already true does nothing.
     */
    boolean btn_back_active = false;
    boolean btn_logout_active = false;
    boolean btn_cases_active = false;
    boolean btn_keys_active = false;
    public boolean btn_weapon_active = false;
    boolean btn_profileinfo_active = false;

    /**
     * Parallel arrays indexed alike: the position of a case id in cases selects its display names
     * and its case_count_weapons_<index> resource.
     */
    String[] cases = LIST_OF_CASES.cases;
    String[] ru_cases_name = LIST_OF_CASES.ru_cases_name;
    String[] en_cases_name = LIST_OF_CASES.en_cases_name;
    String[] ru_keys_name = LIST_OF_CASES.ru_keys_name;
    String[] en_keys_name = LIST_OF_CASES.en_keys_name;

    /**
     * Keys for the rating-prompt counters used by show_ads_banner.
     */
    public static final String APP_SET = "mysettings";
    public static final String APP_VOTE = "counter";
    public static final String APP_START_COUNT = "startcount";
    private SharedPreferences mSettings;
    boolean show_voteform = false;
    /**
     * Count of ad opportunities since the last interstitial trigger, read from and written back to
     * preferences.
     */
    int count_start_app = 0;
    /**
     * Which inventory list is shown, so that onResume reloads that list; the profile button sets
     * all three to false.
     */
    boolean click_cases = false;
    boolean click_keys = false;
    public boolean click_weapons = false;
    boolean click_profile = false;

    /**
     * Sent as the limit parameter with every inventory request.
     */
    int limit = 1000;
    /**
     * Level of the weapon most recently parsed in getData_weapons, passed into its ImgItem.
     */
    Integer weapon_lvl;

    /**
     * Set by the matching get_inv_* when the server reply is empty; split_result then still holds
     * the previous reply.
     */
    boolean empty_cases = false;
    boolean empty_keys = false;
    boolean empty_weapons = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar request has to come before setContentView, since window features cannot be
        // requested after content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_prof);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The dialog covers the startup requests; thread_stop goes back to true at the end of
        // onCreate, and the dialog thread then closes within about a second.
        thread_stop = false;
        wait_pr();

        script_url = getResources().getString(R.string.script_url);
        stattrak = getResources().getString(R.string.stattrak);

        // Lifts the default thread checks for the main thread, where every POST.excutePost call in
        // this class is made.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_big_ad_unit_id_2));

        // Loading a new ad right after one closes lets a later show_ads_banner call find one
        // ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        // Missing keys come back as "none", so the checks below test key presence together with
        // the read value.
        SP = getSharedPreferences("settings", MODE_PRIVATE);
        lng = SP.getString("lng", "none");
        nick = SP.getString("nick", "none");

        //region //Initialize
        ll_allstats = findViewById(R.id.ll_allstats);
        gv_caseskeysweapons = findViewById(R.id.gv_caseskeysweapons);

        btn_back = findViewById(R.id.btn_back);
        btn_logout = findViewById(R.id.btn_logout);
        btn_cases = findViewById(R.id.btn_cases);
        btn_keys = findViewById(R.id.btn_keys);
        btn_weapon = findViewById(R.id.btn_weapon);
        btn_profileinfo = findViewById(R.id.btn_profileinfo);
        btn_give_me_gomoney = findViewById(R.id.btn_give_me_gomoney);

        btn_profileinfo.setBackgroundResource(R.drawable.gr_bt);
        btn_profileinfo_active = true;

        tv_nick = findViewById(R.id.tv_nick);

        tv_allinfo = findViewById(R.id.tv_allinfo);
        tv_gomoney = findViewById(R.id.tv_gomoney);
        tv_cases = findViewById(R.id.tv_cases);
        tv_keys = findViewById(R.id.tv_keys);
        tv_weapons = findViewById(R.id.tv_weapons);
        tv_open_cases = findViewById(R.id.tv_open_cases);

        tv_count_gomoney = findViewById(R.id.tv_count_gomoney);
        tv_count_cases = findViewById(R.id.tv_count_cases);
        tv_count_keys = findViewById(R.id.tv_count_keys);
        tv_count_weapons = findViewById(R.id.tv_count_weapons);
        tv_count_open_cases = findViewById(R.id.tv_count_open_cases);

        tv_rang_name = findViewById(R.id.tv_rang_name);
        IV_rang_img = findViewById(R.id.IV_rang_img);

        tv_stat = findViewById(R.id.tv_stat);
        tv_stat_market = findViewById(R.id.tv_stat_market);
        tv_buy_cases = findViewById(R.id.tv_buy_cases);
        tv_buy_keys = findViewById(R.id.tv_buy_keys);
        tv_spent_gomoney = findViewById(R.id.tv_spent_gomoney);
        tv_count_buy_cases = findViewById(R.id.tv_count_buy_cases);
        tv_count_buy_keys = findViewById(R.id.tv_count_buy_keys);
        tv_count_spent_gomoney = findViewById(R.id.tv_count_spent_gomoney);

        tv_stat_exchange = findViewById(R.id.tv_stat_exchange);
        tv_buy_cases_exchange = findViewById(R.id.tv_buy_cases_exchange);
        tv_buy_keys_exchange = findViewById(R.id.tv_buy_keys_exchange);
        tv_buy_weapons_exchange = findViewById(R.id.tv_buy_weapons_exchange);
        tv_sale_cases_exchange = findViewById(R.id.tv_sale_cases_exchange);
        tv_sale_keys_exchange = findViewById(R.id.tv_sale_keys_exchange);
        tv_sale_weapons_exchange = findViewById(R.id.tv_sale_weapons_exchange);
        tv_received_gomoney_exchange = findViewById(R.id.tv_received_gomoney_exchange);
        tv_spent_gomoney_exchange = findViewById(R.id.tv_spent_gomoney_exchange);

        tv_count_buy_cases_exchange = findViewById(R.id.tv_count_buy_cases_exchange);
        tv_count_buy_keys_exchange = findViewById(R.id.tv_count_buy_keys_exchange);
        tv_count_buy_weapons_exchange = findViewById(R.id.tv_count_buy_weapons_exchange);
        tv_count_sale_cases_exchange = findViewById(R.id.tv_count_sale_cases_exchange);
        tv_count_sale_keys_exchange = findViewById(R.id.tv_count_sale_keys_exchange);
        tv_count_sale_weapons_exchange = findViewById(R.id.tv_count_sale_weapons_exchange);
        tv_count_received_gomoney_exchange = findViewById(R.id.tv_count_received_gomoney_exchange);
        tv_count_spent_gomoney_exchange = findViewById(R.id.tv_count_spent_gomoney_exchange);
        //endregion

        if (SP.contains("lng") && lng != "") {
            if (SP.contains("nick") && nick != "") {
                tv_nick.setText(nick);
                // Code "0" picks the en_ string resources and "1" the ru_ ones; any other code
                // leaves the layout's default texts.
                if (lng.equals("0")) {
                    setTitle(R.string.app_name);
                    btn_back.setText(R.string.en_back);
                    btn_logout.setText(R.string.en_logout);
                    btn_cases.setText(R.string.en_case);
                    btn_keys.setText(R.string.en_keys);
                    btn_weapon.setText(R.string.en_weapon);
                    btn_profileinfo.setText(R.string.en_profileinfo);
                    btn_give_me_gomoney.setText(R.string.en_givemegomoney);
                    tv_allinfo.setText(R.string.en_profile_allinfo);
                    tv_gomoney.setText(R.string.en_profile_gomoney);
                    tv_cases.setText(R.string.en_profile_cases);
                    tv_keys.setText(R.string.en_profile_keys);
                    tv_weapons.setText(R.string.en_profile_weapons);
                    tv_open_cases.setText(R.string.en_profile_open_cases);

                    tv_stat.setText(R.string.en_profile_stat);
                    tv_stat_market.setText(R.string.en_profile_stat_market);
                    tv_buy_cases.setText(R.string.en_profile_buy_cases);
                    tv_buy_keys.setText(R.string.en_profile_buy_keys);
                    tv_spent_gomoney.setText(R.string.en_profile_spent_gomoney);

                    tv_stat_exchange.setText(R.string.en_profile_stat_exchange);
                    tv_buy_cases_exchange.setText(R.string.en_profile_buy_cases_exchange);
                    tv_buy_keys_exchange.setText(R.string.en_profile_buy_keys_exchange);
                    tv_buy_weapons_exchange.setText(R.string.en_profile_buy_weapons_exchange);
                    tv_sale_cases_exchange.setText(R.string.en_profile_sale_cases_exchange);
                    tv_sale_keys_exchange.setText(R.string.en_profile_sale_keys_exchange);
                    tv_sale_weapons_exchange.setText(R.string.en_profile_sale_weapons_exchange);
                    tv_received_gomoney_exchange.setText(R.string.en_profile_receiver_gomoney_exchange);
                    tv_spent_gomoney_exchange.setText(R.string.en_profile_spent_gomoney_exchange);

                } else if (lng.equals("1")) {
                    setTitle(R.string.ru_app_name);
                    btn_back.setText(R.string.ru_back);
                    btn_logout.setText(R.string.ru_logout);
                    btn_cases.setText(R.string.ru_case);
                    btn_keys.setText(R.string.ru_keys);
                    btn_weapon.setText(R.string.ru_weapon);
                    btn_profileinfo.setText(R.string.ru_profileinfo);
                    btn_give_me_gomoney.setText(R.string.ru_givemegomoney);
                    tv_allinfo.setText(R.string.ru_profile_allinfo);
                    tv_gomoney.setText(R.string.ru_profile_gomoney);
                    tv_cases.setText(R.string.ru_profile_cases);
                    tv_keys.setText(R.string.ru_profile_keys);
                    tv_weapons.setText(R.string.ru_profile_weapons);
                    tv_open_cases.setText(R.string.ru_profile_open_cases);

                    tv_stat.setText(R.string.ru_profile_stat);
                    tv_stat_market.setText(R.string.ru_profile_stat_market);
                    tv_buy_cases.setText(R.string.ru_profile_buy_cases);
                    tv_buy_keys.setText(R.string.ru_profile_buy_keys);
                    tv_spent_gomoney.setText(R.string.ru_profile_spent_gomoney);

                    tv_stat_exchange.setText(R.string.ru_profile_stat_exchange);
                    tv_buy_cases_exchange.setText(R.string.ru_profile_buy_cases_exchange);
                    tv_buy_keys_exchange.setText(R.string.ru_profile_buy_keys_exchange);
                    tv_buy_weapons_exchange.setText(R.string.ru_profile_buy_weapons_exchange);
                    tv_sale_cases_exchange.setText(R.string.ru_profile_sale_cases_exchange);
                    tv_sale_keys_exchange.setText(R.string.ru_profile_sale_keys_exchange);
                    tv_sale_weapons_exchange.setText(R.string.ru_profile_sale_weapons_exchange);
                    tv_received_gomoney_exchange.setText(R.string.ru_profile_receiver_gomoney);
                    tv_spent_gomoney_exchange.setText(R.string.ru_profile_spent_gomoney);
                }
                // Fills the statistics panel once the labels are set; on failure it shows a toast
                // and leaves the counts as they are.
                get_allinfo();
            } else {
                Intent intent = new Intent(ActProf.this, ActLogin.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(ActProf.this, ActChangeLang.class);
            startActivity(intent);
            finish();
        }

        // Marks the back button as the active one, then closes this screen, returning to whatever
        // started it.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!btn_back_active) {
                    btn_back_active = true;
                    btn_logout_active = false;
                    btn_cases_active = false;
                    btn_keys_active = false;
                    btn_weapon_active = false;
                    btn_profileinfo_active = false;

                    btn_back.setBackgroundResource(R.drawable.gr_bt);
                    btn_logout.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_weapon.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_profileinfo.setBackgroundResource(R.drawable.gr_bt_menu);

                    finish();
                }
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!btn_logout_active) {
                    btn_back_active = false;
                    btn_logout_active = true;
                    btn_cases_active = false;
                    btn_keys_active = false;
                    btn_weapon_active = false;
                    btn_profileinfo_active = false;

                    btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_logout.setBackgroundResource(R.drawable.gr_bt);
                    btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_weapon.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_profileinfo.setBackgroundResource(R.drawable.gr_bt_menu);

                    // Logout replaces the stored name with "none", the same value a missing key
                    // reads as.
                    SharedPreferences.Editor editor = SP.edit();
                    editor.putString("nick", "none");
                    editor.apply();

                    Intent intent = new Intent(ActProf.this, ActLogin.class);
                    // NEW_TASK with CLEAR_TASK empties the task, so pressing back on the login
                    // screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Cases tab: the request runs first and fills split_result, which getData_cases then
        // parses. An empty inventory shows a message and leaves the current tab selected.
        btn_cases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!btn_cases_active) {
                    thread_stop = false;
                    wait_pr();
                    // get_inv_cases returns false only when offline, and it has already shown the
                    // no-connection toast; the error code below then appears as a second toast.
                    if (get_inv_cases() && !click_cases) {
                        if (!empty_cases) {
                            show_ads_banner();

                            click_cases = true;
                            click_keys = false;
                            click_weapons = false;
                            click_profile = false;

                            btn_back_active = false;
                            btn_logout_active = false;
                            btn_cases_active = true;
                            btn_keys_active = false;
                            btn_weapon_active = false;
                            btn_profileinfo_active = false;

                            btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_logout.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_cases.setBackgroundResource(R.drawable.gr_bt);
                            btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_weapon.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_profileinfo.setBackgroundResource(R.drawable.gr_bt_menu);

                            // A new adapter is built on each switch; the grid replaces the
                            // statistics panel, which is hidden and not removed.
                            ArrayList<ImgItem> imageItems = getData_cases();
                            customGridAdapter = new GridVA_Inv(ActProf.this, R.layout.r_grid_weap_list, imageItems);
                            gv_caseskeysweapons.setAdapter(customGridAdapter);
                            ll_allstats.setVisibility(View.INVISIBLE);
                            gv_caseskeysweapons.setVisibility(View.VISIBLE);

                            if (lng.equals("0")) {
                                SHOW_MSG(getResources().getString(R.string.en_limit));
                            } else if (lng.equals("1")) {
                                SHOW_MSG(getResources().getString(R.string.ru_limit));
                            }
                        } else {
                            if (lng.equals("0")) {
                                SHOW_MSG(getResources().getString(R.string.en_emptycases));
                            } else if (lng.equals("1")) {
                                SHOW_MSG(getResources().getString(R.string.ru_emptycases));
                            }
                        }
                    } else {
                        SHOW_MSG("error #004");
                    }
                    // Dismissing here and setting thread_stop also lets the dialog thread end its
                    // loop on its next one-second check.
                    Indicator.dismiss();
                    thread_stop = true;
                }
            }
        });

        // Keys tab; it follows the same steps as the cases tab, using get_inv_keys, getData_keys
        // and their own messages.
        btn_keys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!btn_keys_active) {
                    thread_stop = false;
                    wait_pr();
                    if (get_inv_keys() && !click_keys) {
                        if (!empty_keys) {
                            show_ads_banner();

                            click_cases = false;
                            click_keys = true;
                            click_weapons = false;
                            click_profile = false;

                            btn_back_active = false;
                            btn_logout_active = false;
                            btn_cases_active = false;
                            btn_keys_active = true;
                            btn_weapon_active = false;
                            btn_profileinfo_active = false;

                            btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_logout.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_keys.setBackgroundResource(R.drawable.gr_bt);
                            btn_weapon.setBackgroundResource(R.drawable.gr_bt_menu);
                            btn_profileinfo.setBackgroundResource(R.drawable.gr_bt_menu);

                            ArrayList<ImgItem> imageItems = getData_keys();
                            customGridAdapter = new GridVA_Inv(ActProf.this, R.layout.r_grid_weap_list, imageItems);
                            gv_caseskeysweapons.setAdapter(customGridAdapter);
                            ll_allstats.setVisibility(View.INVISIBLE);
                            gv_caseskeysweapons.setVisibility(View.VISIBLE);

                            if (lng.equals("0")) {
                                SHOW_MSG(getResources().getString(R.string.en_limit));
                            } else if (lng.equals("1")) {
                                SHOW_MSG(getResources().getString(R.string.ru_limit));
                            }
                        } else {
                            if (lng.equals("0")) {
                                SHOW_MSG(getResources().getString(R.string.en_emptykeys));
                            } else if (lng.equals("1")) {
                                SHOW_MSG(getResources().getString(R.string.ru_emptykeys));
                            }
                        }
                    } else {
                        SHOW_MSG("error #005");
                    }
                    Indicator.dismiss();
                    thread_stop = true;
                }
            }
        });

        // The weapons tab logic sits in its own method so it can be run without a tap.
        btn_weapon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_inv_weapons_after_delete();
            }
        });

        // Profile tab: no inventory request; get_allinfo reloads the counts, and the grid is
        // hidden again.
        btn_profileinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!btn_profileinfo_active) {
                    show_ads_banner();

                    thread_stop = false;
                    wait_pr();

                    click_cases = false;
                    click_keys = false;
                    click_weapons = false;
                    click_profile = true;

                    btn_back_active = false;
                    btn_logout_active = false;
                    btn_cases_active = false;
                    btn_keys_active = false;
                    btn_weapon_active = false;
                    btn_profileinfo_active = true;

                    btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_logout.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_weapon.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_profileinfo.setBackgroundResource(R.drawable.gr_bt);

                    get_allinfo();
                    ll_allstats.setVisibility(View.VISIBLE);
                    gv_caseskeysweapons.setVisibility(View.INVISIBLE);

                    Indicator.dismiss();
                    thread_stop = true;
                }
            }
        });

        // This button does not use the tab flags or the progress dialog, so each tap sends a new
        // request.
        btn_give_me_gomoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    show_ads_banner();


                    // The nickname goes through Encode.enc before it is put into the form-style
                    // POST body.
                    String POST_PARAMS = "action=givemegomoney&nick=" + Encode.enc(nick);
                    final String result = POST.excutePost(script_url, POST_PARAMS);
                    split_result = result.split(":");
                    // Only the first field of the reply is checked. "give" also reloads the
                    // statistics, which overwrites split_result, "not_give" shows a refusal, and
                    // any other reply shows nothing.
                    if (split_result[0].equals("give")) {
                        if (lng.equals("0")) {
                            SHOW_MSG(getResources().getString(R.string.en_yougetgomoney));
                        } else if (lng.equals("1")) {
                            SHOW_MSG(getResources().getString(R.string.ru_yougetgomoney));
                        }
                        get_allinfo();
                    } else if (split_result[0].equals("not_give")) {
                        if (lng.equals("0")) {
                            SHOW_MSG(getResources().getString(R.string.en_younotgetgomoney));
                        } else if (lng.equals("1")) {
                            SHOW_MSG(getResources().getString(R.string.ru_younotgetgomoney));
                        }
                    }
                } else {
                    if (lng.equals("0"))
                        SHOW_MSG(getResources().getString(R.string.en_no_connection));
                    else if (lng.equals("1"))
                        SHOW_MSG(getResources().getString(R.string.ru_no_connection));
                }
            }
        });
        // Closes the startup dialog opened at the top of onCreate; thread_stop lets its thread
        // end.
        Indicator.dismiss();
        thread_stop = true;
    }

    /**
     * Switches to the weapons tab unless it is already active. It sends the inventory request,
     * builds the grid from the reply, or reports an empty inventory or the error code when
     * offline.
     */
    void get_inv_weapons_after_delete() {
        if (!btn_weapon_active) {
            thread_stop = false;
            wait_pr();
            // The click_weapons check sits after the request, so the request is sent even when the
            // check then fails.
            if (get_inv_weapons() && !click_weapons) {
                if (!empty_weapons) {
                    show_ads_banner();

                    click_cases = false;
                    click_keys = false;
                    click_weapons = true;
                    click_profile = false;

                    btn_back_active = false;
                    btn_logout_active = false;
                    btn_cases_active = false;
                    btn_keys_active = false;
                    btn_weapon_active = true;
                    btn_profileinfo_active = false;

                    btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_logout.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                    btn_weapon.setBackgroundResource(R.drawable.gr_bt);
                    btn_profileinfo.setBackgroundResource(R.drawable.gr_bt_menu);

                    // Must follow get_inv_weapons directly, since getData_weapons reads the
                    // split_result it just stored.
                    ArrayList<ImgItem> imageItems = getData_weapons();
                    customGridAdapter = new GridVA_Inv(ActProf.this, R.layout.r_grid_weap_list, imageItems);
                    gv_caseskeysweapons.setAdapter(customGridAdapter);
                    ll_allstats.setVisibility(View.INVISIBLE);
                    gv_caseskeysweapons.setVisibility(View.VISIBLE);

                    if (lng.equals("0")) {
                        SHOW_MSG(getResources().getString(R.string.en_limit));
                    } else if (lng.equals("1")) {
                        SHOW_MSG(getResources().getString(R.string.ru_limit));
                    }
                } else {
                    if (lng.equals("0")) {
                        SHOW_MSG(getResources().getString(R.string.en_emptyweapons));
                    } else if (lng.equals("1")) {
                        SHOW_MSG(getResources().getString(R.string.ru_emptyweapons));
                    }
                }
            } else {
                SHOW_MSG("error #006");
            }
            Indicator.dismiss();
            thread_stop = true;
        }
    }

    /**
     * Shows the interstitial on some calls only, based on a stored counter and a coin flip. When
     * no ad has loaded yet, the counter is left unchanged.
     */
    public void show_ads_banner() {
        if(mInterstitialAd.isLoaded()) {
            mSettings = getSharedPreferences(APP_SET, Context.MODE_PRIVATE);
            // The second call replaces the first, so both the flag and the counter are read from
            // and written to the preferences file named "startcount".
            mSettings = getSharedPreferences(APP_START_COUNT, Context.MODE_PRIVATE);
            if (mSettings.contains(APP_VOTE)) {
                show_voteform = mSettings.getBoolean(APP_VOTE, true);
            }
            if (mSettings.contains(APP_START_COUNT)) {
                count_start_app = mSettings.getInt(APP_START_COUNT, 0);
            }
            Random r = new Random();
            int max = 1, min = 0;
            // r.nextInt(2) gives 0 or 1, so rnd is 0 or 1 with equal chance.
            int rnd = min + r.nextInt(max + 1);
            // Example: with a stored count of 12 and rnd 1, the count resets to 0, the ad is
            // flagged, and the count is then raised to 1. A count of 15 triggers without the coin
            // flip, and counts below 10 never trigger.
            if ((count_start_app == 15) || (count_start_app >= 10 && rnd == 1)) {
                count_start_app = 0;
                show_voteform = true;
                count_start_app++;
            } else count_start_app++;

            // The updated counter is saved whether or not the ad is shown.
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(APP_START_COUNT, count_start_app);
            editor.apply();

            if (show_voteform) {
                // The flag is cleared before showing, so the next show needs a new trigger.
                show_voteform = false;

                mInterstitialAd.show();
            }
        }
    }

    /**
     * Each call starts a fresh load; isLoaded stays false until it completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Runs the progress dialog on its own thread with its own Looper, because the main thread
     * stays busy with the blocking requests. Indicator is assigned on that thread, and this method
     * returns once it is set.
     */
    private void wait_pr() {
        final CountDownLatch created = new CountDownLatch(1);
        new Thread() {
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                // The latch is released right after the field is set, before the message and show
                // calls, so the caller can go on while this thread sets up the dialog.
                Indicator = new ProgressDialog(ActProf.this);
                created.countDown();

                if (lng.equals("0")) {
                    Indicator.setMessage(getResources().getString(R.string.en_please_wait));
                } else if (lng.equals("1")) {
                    Indicator.setMessage(getResources().getString(R.string.ru_please_wait));
                }

                Indicator.setIndeterminate(true);
                Indicator.setCancelable(true);
                Indicator.show();
                //After one second, dismiss the dialog and stop the loop if thread_stop is set
                final Handler handler = new Handler();
                // Runs 1000 ms after the dialog appears, and again each second until thread_stop
                // is true; then the thread's loop quits. The callers set it to false just before
                // calling this method and to true when their work is done.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removing this runnable before any repost keeps at most one pending check
                        // in the queue.
                        handler.removeCallbacks(this);
                        if (thread_stop) {
                            Indicator.dismiss();
                            // Quitting the Looper makes Looper.loop below return, so the thread
                            // ends.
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
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Requests the player statistics and copies the reply fields into the count views. The reply
     * must start with "ok" and hold at least 21 colon-separated fields. Field 1 is the rank,
     * fields 2 to 8 the inventory and market counts, and fields 12 to 20 the spending and exchange
     * counts.
     */
    void get_allinfo() {
        if (isOnline()) {

            String POST_PARAMS = "action=get_stat&nick=" + Encode.enc(nick);
            final String result = POST.excutePost(script_url, POST_PARAMS);
            split_result = result.split(":");
            // Any reply not starting with "ok" shows error #003 and leaves the views unchanged. An
            // "ok" reply with too few fields throws ArrayIndexOutOfBoundsException.
            if (split_result[0].equals("ok")) {
                tv_count_gomoney.setText(split_result[2]);
                tv_count_cases.setText(split_result[3]);
                tv_count_keys.setText(split_result[4]);
                tv_count_weapons.setText(split_result[5]);
                tv_count_open_cases.setText(split_result[6]);

                tv_count_buy_cases.setText(split_result[7]);
                tv_count_buy_keys.setText(split_result[8]);
                tv_count_spent_gomoney.setText(split_result[12]);

                tv_count_buy_cases_exchange.setText(split_result[13]);
                tv_count_buy_keys_exchange.setText(split_result[14]);
                tv_count_buy_weapons_exchange.setText(split_result[15]);
                tv_count_sale_cases_exchange.setText(split_result[16]);
                tv_count_sale_keys_exchange.setText(split_result[17]);
                tv_count_sale_weapons_exchange.setText(split_result[18]);
                tv_count_received_gomoney_exchange.setText(split_result[19]);
                tv_count_spent_gomoney_exchange.setText(split_result[20]);

                if (lng.equals("0")) {
                    // The rank selects resources by name: a rank field of "3" loads drawable r3
                    // and string en_rang_3, or ru_rang_3 in Russian.
                    IV_rang_img.setImageResource(getResources().getIdentifier("r" + split_result[1], "drawable", getPackageName()));
                    tv_rang_name.setText(getResources().getIdentifier("en_rang_" + split_result[1], "string", getPackageName()));
                } else if (lng.equals("1")) {
                    IV_rang_img.setImageResource(getResources().getIdentifier("r" + split_result[1], "drawable", getPackageName()));
                    tv_rang_name.setText(getResources().getIdentifier("ru_rang_" + split_result[1], "string", getPackageName()));
                }

                ll_allstats.setVisibility(View.VISIBLE);
            } else {
                SHOW_MSG("error #003");
            }
        } else {
            if (lng.equals("0"))
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            else if (lng.equals("1"))
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
        }
    }

    /**
     * Runs after onCreate and after return from any screen started here. get_inv_cases runs on
     * every call; when the cases list is not the one shown, the keys request runs next, then the
     * weapons request. With the profile tab shown, all three requests are sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (get_inv_cases() && click_cases) {
            // An empty response leaves split_result as it was, so it is not parsed, and no items
            // are shown in that case.
            ArrayList<ImgItem> imageItems = empty_cases ? new ArrayList<ImgItem>() : getData_cases();
            customGridAdapter = new GridVA_Inv(ActProf.this, R.layout.r_grid_weap_list, imageItems);
            gv_caseskeysweapons.setAdapter(customGridAdapter);
        } else if (get_inv_keys() && click_keys) {
            ArrayList<ImgItem> imageItems = empty_keys ? new ArrayList<ImgItem>() : getData_keys();
            customGridAdapter = new GridVA_Inv(ActProf.this, R.layout.r_grid_weap_list, imageItems);
            gv_caseskeysweapons.setAdapter(customGridAdapter);
        } else if (get_inv_weapons() && click_weapons) {
            ArrayList<ImgItem> imageItems = empty_weapons ? new ArrayList<ImgItem>() : getData_weapons();
            customGridAdapter = new GridVA_Inv(ActProf.this, R.layout.r_grid_weap_list, imageItems);
            gv_caseskeysweapons.setAdapter(customGridAdapter);
        }
    }

    //region // get data Cases
    private ArrayList<ImgItem> getData_cases() {
        // Builds one grid item per (case id, count) pair in split_result.
        imageItems = new ArrayList<>();

        // the response holds pairs: case id, then its count
        for (int i = 0; i <= split_result.length - 1; i++) {
            // The image path comes from the string resource <id>_weapon_0 and is read as a
            // classpath resource under /res/drawable/.
            BufferedInputStream buf = new BufferedInputStream(this.getClass().getResourceAsStream("/res/drawable/" +
                    getResources().getString(getResources().getIdentifier(split_result[i] + "_weapon_0", "string", getPackageName()))));
            int require = 100, scale = 1;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            while (o.outWidth / scale / 2 >= require && o.outHeight / scale / 2 >= require)
                scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // Decodes the stream into the bitmap passed to ImgItem, with o2 setting the sample
            // size.
            Bitmap b = BitmapFactory.decodeStream(buf, null, o2);

            String name_cases = "";
            int count_weapons_k = 0;
            // A linear search finds the id's position in cases, which selects the localized name
            // and case_count_weapons_<position>. When no entry matches, the name stays "" and the
            // count stays 0.
            for (int j = 0; j < cases.length; j++) {
                if (cases[j].equals(split_result[i])) {
                    if (lng.equals("0")) name_cases = en_cases_name[j];
                    else if (lng.equals("1")) name_cases = ru_cases_name[j];

                    // Integer.valueOf throws NumberFormatException if that resource is not a whole
                    // number.
                    count_weapons_k = Integer.valueOf(getResources().getString(getResources().getIdentifier("case_count_weapons_" + j, "string", getPackageName())));
                }
            }

            // split_result[++i] moves i onto the count, so with the loop's i++ the step is two.
            // Example: "a:2:b:5" gives items for case a with count 2 and case b with count 5. The
            // flag arguments here pass true in the first position, whereas the key and weapon
            // lists set the second and third.
            imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(split_result[i] + "_weapon_0", "string", getPackageName())),
                    b, name_cases, split_result[i] + "_weapon_", 0, count_weapons_k, 0, lng, nick, split_result[++i], true, false, false, false));
        }
        // Dismisses the dialog from the latest wait_pr; onResume calls this method without opening
        // a new one.
        Indicator.dismiss();
        return imageItems;
    }

    /**
     * Asks the server for the case inventory. It returns false only when offline, after a
     * no-connection toast, and true otherwise, including when the reply is empty.
     */
    boolean get_inv_cases() {
        if (isOnline()) {

            String POST_PARAMS = "action=get_inv_cases&nick=" + Encode.enc(nick) + "&limit=" + limit;
            final String result = POST.excutePost(script_url, POST_PARAMS);
            // An empty reply sets empty_cases and leaves split_result as it was, so callers must
            // check empty_cases before parsing.
            if (result.length() > 0) {
                empty_cases = false;
                split_result = result.split(":");
            } else {
                empty_cases = true;
            }
        } else {
            if (lng.equals("0"))
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            else if (lng.equals("1"))
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            return false;
        }
        return true;
    }
    //endregion

    //region // get data Keys
    private ArrayList<ImgItem> getData_keys() {
        // Parses the same (case id, count) pairs as getData_cases. The image comes from the
        // <id>_key resource, the names from the key arrays, and the id passed in is <id>_key_name.
        imageItems = new ArrayList<>();

        for (int i = 0; i <= split_result.length - 1; i++) {
            BufferedInputStream buf = new BufferedInputStream(this.getClass().getResourceAsStream("/res/drawable/" +
                    getResources().getString(getResources().getIdentifier(split_result[i] + "_key", "string", getPackageName()))));
            int require = 100, scale = 1;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            while (o.outWidth / scale / 2 >= require && o.outHeight / scale / 2 >= require)
                scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap b = BitmapFactory.decodeStream(buf, null, o2);

            String name_keys = "";
            int count_weapons_k = 0;
            // No match leaves the name "" and the count 0, as in the case list.
            for (int j = 0; j < cases.length; j++) {
                if (cases[j].equals(split_result[i])) {
                    if (lng.equals("0")) name_keys = en_keys_name[j];
                    else if (lng.equals("1")) name_keys = ru_keys_name[j];

                    count_weapons_k = Integer.valueOf(getResources().getString(getResources().getIdentifier("case_count_weapons_" + j, "string", getPackageName())));
                }
            }

            imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(split_result[i] + "_key", "string", getPackageName())),
                    b, name_keys, split_result[i] + "_key_name", 0, count_weapons_k, 0, lng, nick, split_result[++i], false, true, false, false));
        }
        Indicator.dismiss();
        return imageItems;
    }

    /**
     * Same contract as get_inv_cases: false only when offline, and an empty reply sets empty_keys
     * and keeps split_result.
     */
    boolean get_inv_keys() {
        if (isOnline()) {

            String POST_PARAMS = "action=get_inv_keys&nick=" + Encode.enc(nick) + "&limit=" + limit;
            final String result = POST.excutePost(script_url, POST_PARAMS);
            if (result.length() > 0) {
                empty_keys = false;
                split_result = result.split(":");
            } else {
                empty_keys = true;
            }
        } else {
            if (lng.equals("0"))
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            else if (lng.equals("1"))
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            return false;
        }
        return true;
    }
    //endregion

    //region // get data Weapons
    private ArrayList<ImgItem> getData_weapons() {
        // Builds one item for each group of four fields. The case id and weapon number together
        // name every resource used for that weapon.
        imageItems = new ArrayList<>();

        // the response holds groups of four: case id, weapon number, StatTrak flag, count
        for (int i = 0; i <= split_result.length - 1; i++) {
            // Example: id c1 and weapon number 5 read the image path from string resource
            // c1_weapon_5.
            BufferedInputStream buf = new BufferedInputStream(this.getClass().getResourceAsStream("/res/drawable/" +
                    getResources().getString(getResources().getIdentifier(split_result[i] + "_weapon_" + split_result[i + 1], "string", getPackageName()))));
            int require = 100, scale = 1;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            while (o.outWidth / scale / 2 >= require && o.outHeight / scale / 2 >= require)
                scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap b = BitmapFactory.decodeStream(buf, null, o2);

            // The level comes from string resource <id>_weapon_lvl_<number>; Integer.valueOf
            // throws NumberFormatException if it is not a whole number.
            weapon_lvl = Integer.valueOf(getResources().getString(getResources().getIdentifier(split_result[i] + "_weapon_lvl_" + split_result[i + 1], "string", getPackageName())));

            // With a language code other than "0" or "1" the prefix stays "", so the name is
            // looked up as <id>_weapon_name_<number>.
            String language = "";
            if (lng.equals("0")) language = "en_";
            else if (lng.equals("1")) language = "ru_";

            String weapon_name = getResources().getString(getResources().getIdentifier(language + split_result[i] + "_weapon_name_" + split_result[i + 1], "string", getPackageName()));

            boolean isStatTrak = false;
            // Only the exact text "1" in the third field marks StatTrak, which puts the stattrak
            // text before the name.
            if (split_result[i + 2].equals("1")) {
                weapon_name = stattrak + weapon_name;
                isStatTrak = true;
            }

            // " | " in the name becomes a line break, so the two parts sit on separate lines.
            // split_result[i += 3] reads the count, and with the loop's i++ the step is four; for
            // example "c1:5:1:2" yields one StatTrak item with count 2. Unlike the case and key
            // lists, the nickname argument is "".
            imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(split_result[i] + "_weapon_" + split_result[i + 1], "string", getPackageName())),
                    b, weapon_name.replace(" | ", "\n"), split_result[i] + "_weapon_" + split_result[i + 1], 0, 0, weapon_lvl, lng, "", split_result[i += 3], false, false, true, isStatTrak));
        }
        Indicator.dismiss();
        return imageItems;
    }

    /**
     * Same contract as get_inv_cases: false only when offline, and an empty reply sets
     * empty_weapons and keeps split_result.
     */
    boolean get_inv_weapons() {
        if (isOnline()) {

            String POST_PARAMS = "action=get_inv_weapons&nick=" + Encode.enc(nick) + "&limit=" + limit;
            final String result = POST.excutePost(script_url, POST_PARAMS);
            if (result.length() > 0) {
                empty_weapons = false;
                split_result = result.split(":");
            } else {
                empty_weapons = true;
            }
        } else {
            if (lng.equals("0"))
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            else if (lng.equals("1"))
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            return false;
        }
        return true;
    }
    //endregion

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the application context and the long duration, so the toast can outlast this activity
     * when it finishes.
     */
    public void SHOW_MSG(String txt) {
        Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG).show();
    }
}
