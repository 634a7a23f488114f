/*
 * Runs one case-opening screen. When created, it asks the server through POST.excutePost how many
 * keys and cases the user holds, and a buy dialog can add keys. Pressing start builds a strip of
 * 45 random items in generate_ruletka and slides it with a decelerating ObjectAnimator, playing a
 * tick as each slot passes the centre marker. On the last frame it shows the win popup in
 * winner_weapon and reports the item. The per-slot arrays that generate_ruletka fills are read
 * later by the animation listener and the popup, and roulette_in_process blocks a second start and
 * the back key until winner_weapon clears it.
 */
package dorlanex.com.bestcases;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("deprecation")
public class ActCaseOpen extends AppCompatActivity {

    private GridView gridView;
    public GridVA_Open customGridAdapter_ruletka;
    /**
     * Number of slots in every spin. All the per-slot arrays below are sized from it when the
     * activity object is constructed, so changing it afterwards would not resize them.
     */
    int count_random_weapons = 45;
    ImageView[] img_weap = new ImageView[count_random_weapons];
    ImageView[] iv_stattrak = new ImageView[count_random_weapons];
    LinearLayout[] ll = new LinearLayout[count_random_weapons];
    FrameLayout[] FL = new FrameLayout[count_random_weapons];
    TextView[] TV_ll = new TextView[count_random_weapons];
    /**
     * For each slot, the case-wide item number chosen for it, which forms resource names such as
     * case_name + number. At the end of a spin, the slot under the marker indexes into this array
     * and into isstattrak.
     */
    int[] weapon_in_ruletka = new int[count_random_weapons];
    boolean[] isstattrak = new boolean[count_random_weapons];

    /**
     * Rebuilt by getData in every onCreate. Because it is static, all instances of this activity
     * share the same list.
     */
    static ArrayList<ImgItem> imageItems;
    LinearLayout LL_ruletka, ll_m;
    HorizontalScrollView HSV;
    /**
     * ll_width ends each slot-building pass as the slot pitch in pixels, the card width plus both
     * side margins. It is the divisor that turns the strip's translation into a slot index.
     */
    int ll_width, ll_height, iv_stattrak_ll_width, iv_stattrak_ll_height, count_cases, count_keys;
    float density, start_slot, cords_weapon;

    int screen_width, screen_height;
    Display display;
    ImageView iv_marker, IV_case, IV_key;
    FrameLayout fr_lay, fr_lay_use_key;
    TextView TV_key_one, TV_no_key, tv_count_keys_ruletka, tv_count_cases_ruletka;
    Button btn_start, btn_buy_key_ruletka;
    TextView tv_items_in_case, TV_key_name, TV_case_name;
    View mView;
    String[] split_result;
    String id, lng, nick, case_name, case_name_for_script, case_name_rus, stattrak, key_cost, w_name_lng = "", script_url;
    /**
     * count_weapons comes from the intent, and getData makes one grid entry for each item number
     * from 1 to count_weapons.
     */
    Integer count_weapons, weapon_lvl;
    int lvl_weap_num = 0, weap_num = 0, weapon = 0;
    /**
     * The spin stops near this many slots before the end of the strip, because the target offset
     * is the pitch times (45 - 15) = 30 slots plus a random 100 to 999 px.
     */
    int count_random_weapons_minus = 15;
    int duration = 7000;
    LayoutInflater inflater;
    /**
     * Target translationX. generate_ruletka replaces this starting value before every spin, and
     * the update listener compares the animated value with it to detect the final frame.
     */
    float num_sdvig = -14000;
    int count_1 = 0, count_2 = 0, count_3 = 0, count_4 = 0, count_5 = 0;
    /**
     * one_knife allows at most one level-5 slot per strip. The first level-5 pick sets it, and it
     * is cleared after the strip is built so the next spin may place one again.
     */
    boolean one_knife = false;
    int one_knife_count = 0;
    float counter = -400;
    /**
     * Slot index at which the next tick sound plays. It starts at 1, moves up by one on each tick
     * and goes back to 1 on the final frame.
     */
    int next_tick_slot = 1;
    boolean loaded = false, start_slot_known = false;
    private SoundPool soundPool;
    private int soundID1, soundID01, soundID2;
    private int streamID1, streamID2;
    float volume;
    /**
     * Toggled on every tick, so consecutive ticks alternate between the soundID1 and soundID01
     * samples.
     */
    boolean sound_l = false;

    int num_winner_weapon = 0;
    ObjectAnimator transX;
    int count_items = 1, cost_items = 0;
    /**
     * Set when a spin starts and cleared by the end-of-spin handler before it reports the item, so
     * the report goes out at most once per spin.
     */
    boolean give_weapon = false;

    private SharedPreferences mSettings;
    public static final String APP_SET = "mysettings";
    InterstitialAd mInterstitialAd;
    /**
     * Used both as the name of a preferences file and as the key, inside it, of the counter of
     * win-popup dismissals that decides when an interstitial is shown.
     */
    public static final String APP_START_COUNT_AD = "startcount_ad";
    int count_start_app_open = 0;
    /**
     * True from the start click until winner_weapon runs. While it is set, the start button does
     * nothing and the back key shows a wait toast.
     */
    boolean roulette_in_process = false;

    /**
     * Draws are integers from 1 to perc. perc_weap is one percent of that, 10, so the thresholds
     * below come to 670, 100, 50, 20 and 10.
     */
    int perc = 1000;
    int perc_weap = perc / 100;

    /**
     * These are cumulative upper bounds tested from the rarest level up. A draw of 1..10 gives
     * level 5 when allowed, 11..20 gives level 4, 21..50 level 3, 51..100 level 2 and anything
     * higher level 1, so the odds are about 1%, 1%, 3%, 5% and 90%. Because level 1 is also the
     * fallback, weapon_1 does not change the outcome.
     */
    int weapon_1 = perc_weap * 67;
    int weapon_2 = perc_weap * 10;
    int weapon_3 = perc_weap * 5;
    int weapon_4 = perc_weap * 2;
    int weapon_5 = perc_weap * 1;

    SharedPreferences SP;

    /**
     * Sets up the window, ads, sounds and views, and reads the case from the intent extras. It
     * then asks the server for the key and case counts and wires the start and buy buttons. Every
     * server call in this class runs synchronously on the UI thread.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //This is for removing Title Bar.
        setContentView(R.layout.act_open);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // permitAll lifts the StrictMode checks on this thread, including the
        // network-on-main-thread check. That lets the POST.excutePost calls from onCreate and the
        // click and animation callbacks run here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Each time an interstitial is closed, another is requested. This keeps one ready for the
        // ad check that runs when the win popup is dismissed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_big_ad_unit_id_1));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        // w_name_lng is fixed here from the stored setting: "en_" for "0", "ru_" for "1",
        // otherwise empty. Item names are looked up with this prefix. lng and nick are overwritten
        // by the intent extras further down, and the on-screen texts follow the extras value.
        SP = getSharedPreferences("settings", MODE_PRIVATE);

        lng = SP.getString("lng", "none");
        nick = SP.getString("nick", "none");

        if (lng.equals("0")) {
            w_name_lng = "en_";
        } else if (lng.equals("1")) {
            w_name_lng = "ru_";
        }
        script_url = getResources().getString(R.string.script_url);
        stattrak = getResources().getString(R.string.stattrak);

        // Screen size in pixels. The width centres the marker and locates the slot under it, and
        // both dimensions size and place the win popup.
        display = getWindowManager().getDefaultDisplay();
        screen_width = display.getWidth();
        screen_height = display.getHeight();

        density = getApplicationContext().getResources().getDisplayMetrics().density;

        // Up to 10 simultaneous streams on the music stream. loaded becomes true once a sample
        // finishes loading.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //Load sounds
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

        // Two ids are loaded from the same tick resource so that ticks can alternate between them.
        // The third id is the sound played when the winner is shown.
        soundID1 = soundPool.load(this, R.raw.prokrutka, 1);
        soundID01 = soundPool.load(this, R.raw.prokrutka, 1);
        soundID2 = soundPool.load(this, R.raw.caseisopen, 1);

        btn_start = findViewById(R.id.btn_start);
        btn_buy_key_ruletka = findViewById(R.id.btn_buy_key_ruletka);
        tv_count_keys_ruletka = findViewById(R.id.tv_count_keys_ruletka);
        tv_count_cases_ruletka = findViewById(R.id.tv_count_cases_ruletka);
        tv_items_in_case = findViewById(R.id.tv_items_in_case);
        TV_key_one = findViewById(R.id.tv_key_one);
        TV_no_key = findViewById(R.id.tv_no_key);

        HSV = findViewById(R.id.horizontalScrollView);
        iv_marker = findViewById(R.id.imageView);
        fr_lay = findViewById(R.id.fr_lay);
        fr_lay_use_key = findViewById(R.id.fr_lay_use_key);

        Intent in = getIntent();

        // The caller must supply these extras. case_name is the prefix of every resource name used
        // for this case, and case_name_for_script is the same name with "_weapon_" removed, which
        // is the form sent to the server.
        Bundle extras = in.getExtras();
        nick = extras.getString("nick");
        id = extras.getString("id");
        lng = extras.getString("lng");
        case_name = extras.getString("case_name");
        case_name_for_script = case_name.replace("_weapon_", "");
        case_name_rus = extras.getString("case_name_rus");
        count_weapons = extras.getInt("count_weapons");

        IV_key = findViewById(R.id.IV_key);
        IV_case = findViewById(R.id.IV_case);
        // The key image URL is images_url, then case_name without "weapon_", then "key.png". The
        // case image file name is kept in the string resource named case_name + "0".
        Picasso.get().load(getResources().getString(R.string.images_url) + case_name.replace("weapon_", "") + ("key.png")).into(IV_key);
        IV_key.setBackgroundResource(getResources().getIdentifier("itembg", "drawable", getPackageName()));

        String case_image = getResources().getString(getResources().getIdentifier(case_name + "0", "string", getPackageName()));
        Picasso.get().load(getResources().getString(R.string.images_url) + case_image).into(IV_case);
        IV_case.setBackgroundResource(getResources().getIdentifier("itembg", "drawable", getPackageName()));

        TV_key_name = findViewById(R.id.key_name);
        TV_case_name = findViewById(R.id.case_name);

        // The key name comes from a string resource chosen by language prefix, while the case
        // title always shows the case_name_rus extra.
        if (lng.equals("0")) {
            TV_key_name.setText(getResources().getIdentifier("en_" + case_name.replace("weapon_", "") + ("key_name"), "string", getPackageName()));
        } else if (lng.equals("1")) {
            TV_key_name.setText(getResources().getIdentifier("ru_" + case_name.replace("weapon_", "") + ("key_name"), "string", getPackageName()));
        }
        TV_case_name.setText(case_name_rus);

        LL_ruletka = findViewById(R.id.LL_ruletka);
        ll_m = findViewById(R.id.ll);

        if (lng.equals("0")) {
            btn_start.setText(R.string.en_btn_use_key);
            btn_buy_key_ruletka.setText(R.string.en_buy_key);
            tv_items_in_case.setText(R.string.en_items_in_case);
            TV_key_one.setText(R.string.en_key_one);
        } else if (lng.equals("1")) {
            btn_start.setText(R.string.ru_btn_use_key);
            btn_buy_key_ruletka.setText(R.string.ru_buy_key);
            tv_items_in_case.setText(R.string.ru_items_in_case);
            TV_key_one.setText(R.string.ru_key_one);
        }

        //Громкость звука на телефоне (в поцентах)
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = actualVolume / maxVolume;
        volume = 1;

        // The check_key reply must look like "keys:cases". Anything else, such as an error text,
        // is shown as a toast and leaves the buttons as the layout defines them. With "3:5" the
        // buy button hides and start is enabled with 3 keys and 5 cases. With "0:2" the buy button
        // shows, start is disabled and hidden, and TV_no_key names the key that is needed.
        if (isOnline()) {
            String data = "action=check_key&"
                    + "case_name=" + case_name_for_script + "&"
                    + "nick=" + Encode.enc(nick);
            String serverResponse = POST.excutePost(script_url, data);
            split_result = serverResponse.split(":");
            if (!serverResponse.matches("\\d+:\\d+")) {
                SHOW_MSG(serverResponse);
            } else if (Integer.valueOf(split_result[0]) > 0) {
                btn_buy_key_ruletka.setVisibility(View.INVISIBLE);
                tv_count_keys_ruletka.setText(split_result[0]);
                tv_count_cases_ruletka.setText(split_result[1]);
                count_keys = Integer.valueOf(split_result[0]);
                count_cases = Integer.valueOf(split_result[1]);
                btn_start.setEnabled(true);

                TV_no_key.setVisibility(View.INVISIBLE);
                if (lng.equals("0")) {
                    TV_key_one.setText(R.string.en_key_one);
                } else if (lng.equals("1")) {
                    TV_key_one.setText(R.string.ru_key_one);
                }
            } else {
                btn_buy_key_ruletka.setVisibility(View.VISIBLE);
                tv_count_keys_ruletka.setText(String.valueOf(0));
                tv_count_cases_ruletka.setText(split_result[1]);
                count_keys = 0;
                count_cases = Integer.valueOf(split_result[1]);
                btn_start.setEnabled(false);
                btn_start.setVisibility(View.INVISIBLE);

                TV_no_key.setVisibility(View.VISIBLE);
                if (lng.equals("0")) {
                    TV_no_key.setText(getResources().getIdentifier("en_" + case_name.replace("weapon_", "") + ("key_name"), "string", getPackageName()));
                    TV_key_one.setText(R.string.en_need_key);
                } else if (lng.equals("1")) {
                    TV_no_key.setText(getResources().getIdentifier("ru_" + case_name.replace("weapon_", "") + ("key_name"), "string", getPackageName()));
                    TV_key_one.setText(R.string.ru_need_key);
                }
            }
        } else {
            // When offline, only a toast is shown and count_keys and count_cases keep their
            // default 0.
            if (lng.equals("0")) {
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            } else if (lng.equals("1")) {
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Ignored while a spin runs. give_weapon is set so that the end-of-spin handler
                // reports the winning item, and the key panel is swapped for the strip. The spin
                // is built and started, then keys and cases are decremented locally before
                // open_case tells the server. The flag is set last, but animation frames arrive
                // only after this handler returns, so it is already set when the spin is seen.
                if (!roulette_in_process) {
                    if (isOnline()) {
                        give_weapon = true;
                        TV_key_one.setTextColor(Color.parseColor("#82a6ca"));
                        if (lng.equals("0")) {
                            TV_key_one.setText(R.string.en_open_container);
                        } else if (lng.equals("1")) {
                            TV_key_one.setText(R.string.ru_open_container);
                        }

                        soundPool.stop(streamID1);
                        fr_lay.setVisibility(View.VISIBLE);
                        fr_lay_use_key.setVisibility(View.INVISIBLE);
                        btn_start.setVisibility(View.INVISIBLE);
                        btn_start.setBackgroundResource(R.drawable.gr_bt_menu);

                        generate_ruletka(volume);

                        count_keys--;  //уменьшаем счетчик ключей на 1
                        tv_count_keys_ruletka.setText(String.valueOf(count_keys));

                        count_cases--;  //уменьшаем счетчик кейсов на 1
                        tv_count_cases_ruletka.setText(String.valueOf(count_cases));

                        String data = "action=open_case&"
                                + "case_name=" + case_name_for_script + "&"
                                + "nick=" + Encode.enc(nick);
                        POST.excutePost(script_url, data);

                        roulette_in_process = true;

                    } else {
                        if (lng.equals("0")) {
                            SHOW_MSG(getResources().getString(R.string.en_no_connection));
                        } else if (lng.equals("1")) {
                            SHOW_MSG(getResources().getString(R.string.ru_no_connection));
                        }
                    }
                }
            }
        });

        btn_buy_key_ruletka.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Dialog texts are picked by language. For any other lng value they stay empty.
                String title = "", btn_positive = "", btn_negative = "", for_name = "";
                if (lng.equals("0")) {
                    title = "You are buying";
                    btn_positive = "Buy";
                    btn_negative = "Cancel";
                    for_name = " for ";
                } else if (lng.equals("1")) {
                    title = "Вы покупаете";
                    btn_positive = "Купить";
                    btn_negative = "Отмена";
                    for_name = " за ";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ActCaseOpen.this);
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = inflater.inflate(R.layout.sb, null);
                builder.setTitle(title);

                // get_key_cost fetches the price synchronously. Offline, it leaves key_cost as it
                // was, which is null before the first successful call, so this check returns
                // before any dialog is built. Any non-numeric reply is stopped the same way.
                get_key_cost();
                if (key_cost == null || !key_cost.matches("\\d+")) {
                    SHOW_MSG("error #001");
                    return;
                }
                builder.setMessage(TV_key_name.getText() + for_name + key_cost + " " + getResources().getString(R.string.dollar));

                builder.setPositiveButton(btn_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the quantity and total chosen on the seek bar. Only "buy_ok"
                        // changes state: it adds count_items to the shown and stored key counts,
                        // hides the buy button and brings start back. Replies other than the three
                        // handled ones produce no message.
                        if (isOnline()) {
                            String data = "action=buy_case_or_key&"
                                    + "type=key&"
                                    + "nick=" + Encode.enc(nick) + "&"
                                    + "item_name=" + case_name_for_script + "&"
                                    + "count_items=" + String.valueOf(count_items) + "&"
                                    + "cost_items=" + String.valueOf(cost_items);
                            String serverResponse = POST.excutePost(script_url, data);
                            if (serverResponse.equals("not_enough_money")) {
                                if (lng.equals("0")) {
                                    SHOW_MSG(getResources().getString(R.string.en_not_enough_money));
                                } else if (lng.equals("1")) {
                                    SHOW_MSG(getResources().getString(R.string.ru_not_enough_money));
                                }
                            } else if (serverResponse.equals("error2")) {
                                SHOW_MSG("error #002");
                            } else if (serverResponse.equals("buy_ok")) {
                                if (lng.equals("0")) {
                                    SHOW_MSG(getResources().getString(R.string.en_buy_ok));
                                } else if (lng.equals("1")) {
                                    SHOW_MSG(getResources().getString(R.string.ru_buy_ok));
                                }
                                tv_count_keys_ruletka.setText(String.valueOf(Integer.valueOf(tv_count_keys_ruletka.getText().toString()) + count_items));
                                count_keys = count_keys + count_items;
                                btn_buy_key_ruletka.setVisibility(View.INVISIBLE);
                                btn_start.setEnabled(true);
                                btn_start.setVisibility(View.VISIBLE);
                                btn_start.setBackgroundResource(R.drawable.gr_bt);

                                TV_no_key.setVisibility(View.INVISIBLE);
                                if (lng.equals("0")) {
                                    TV_key_one.setText(R.string.en_key_one);
                                } else if (lng.equals("1")) {
                                    TV_key_one.setText(R.string.ru_key_one);
                                }
                            }
                        } else {
                            SHOW_MSG("error #001");
                        }

                    }
                });
                builder.setNegativeButton(btn_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.setCancelable(true);
                builder.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        });

                //check container parent before adding it to dialog
                if (mView.getParent() != null) {
                    mView = null;
                }
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = inflater.inflate(R.layout.sb, null);
                final SeekBar SB = mView.findViewById(R.id.seekBar);
                final TextView tv_count_items = mView.findViewById(R.id.tv_count_items);
                tv_count_items.setText("1, " + key_cost + " " + getResources().getString(R.string.dollar));

                // Total for the default quantity of 1 before the seek bar is touched.
                cost_items = Integer.valueOf(key_cost);

                // Progress 0..99 maps to 1..100 keys. With key_cost "25" and progress 3, the label
                // reads "4, 100" followed by the dollar string, count_items becomes 4 and
                // cost_items 100.
                SB.setMax(99);
                SB.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                tv_count_items.setText(String.valueOf(progress + 1) + ", " + String.valueOf((progress + 1) * (Integer.valueOf(key_cost))) + " " + getResources().getString(R.string.dollar));
                                count_items = progress + 1;
                                cost_items = (Integer.valueOf(key_cost)) * count_items;
                            }

                            public void onStartTrackingTouch(SeekBar arg0) {
                            }

                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });

                builder.setView(mView);
                builder.show();
            }
        });

        // The grid lists every item of the case, built once by getData.
        ArrayList<ImgItem> arrayList_ruletka = getData();

        gridView = findViewById(R.id.gridView);
        customGridAdapter_ruletka = new GridVA_Open(this, R.layout.r_grid_weap_list, arrayList_ruletka);
        gridView.setAdapter(customGridAdapter_ruletka);

        HSV.setVerticalScrollBarEnabled(false);
        HSV.setHorizontalScrollBarEnabled(false);

        // чтобы скролл не работал
        HSV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

            boolean scroll_allowed = false;

            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // запретить перехватывать
                if (scroll_allowed) {
                    return onInterceptTouchEvent(ev);
                }
                return scroll_allowed;
            }

            protected boolean onRequestFocusInDescendants(int direction,
                                                          Rect previouslyFocusedRect) {
                // запретить реагировать
                if (scroll_allowed) {
                    return onRequestFocusInDescendants(direction,
                            previouslyFocusedRect);
                }
                return scroll_allowed;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releasing the pool frees its loaded samples, and no sound can play through it
        // afterwards.
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Loads the next interstitial with a default request.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    //выключаем кнопку back
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a spin runs, back is consumed with a wait toast. Otherwise back finishes the
        // activity. Every key, including back, returns false without calling the superclass,
        // except back during a spin.
        if (keyCode == KeyEvent.KEYCODE_BACK && roulette_in_process) {
            if (lng.equals("0")) {
                SHOW_MSG(getResources().getString(R.string.en_pleasewait));
            } else if (lng.equals("1")) {
                SHOW_MSG(getResources().getString(R.string.ru_pleasewait));
            }
            return true;
        }
        if (!roulette_in_process) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!roulette_in_process) {
                    finish();
                }
            }
        }
        return false;
    }

    void get_key_cost() {
        // Asks the server for this case's key price and stores the raw reply in key_cost. Offline,
        // key_cost is left untouched.
        if (isOnline()) {
            String data = "action=get_key_cost&"
                    + "case_name=" + case_name_for_script;
            key_cost = POST.excutePost(script_url, data);
        }
    }

    /**
     * Rebuilds the strip from scratch and starts the spin. Each of the 45 slots gets a random
     * level, an item number within that level, a card, a name and a roughly 1-in-20 stattrak mark,
     * stored in weapon_in_ruletka and isstattrak for the end handler. The tick sounds in the
     * listener use the volume argument, not the field.
     */
    public void generate_ruletka(float volume) {

        // Drops the previous spin's cards. The new animator starts from translationX 0, so the
        // strip also jumps back to its start.
        LL_ruletka.removeAllViews();

        for (int i = 0; i < count_random_weapons; i++) {
            img_weap[i] = new ImageView(this);
            img_weap[i].setId(R.id.image);
            iv_stattrak[i] = new ImageView(this);
            iv_stattrak[i].setId(R.id.image);
            iv_stattrak[i].setImageResource(R.drawable.st);
            TV_ll[i] = new TextView(this);
            TV_ll[i].setId(R.id.tv_items_in_case);
            ll[i] = new LinearLayout(this);
            ll[i].setId(R.id.LL);
            FL[i] = new FrameLayout(this);
            FL[i].setId(R.id.fr_menu);

            // r1 is uniform in 1..1000. The first draw of 1..10 after slot 20 places the strip's
            // only level-5 item. Once that is placed, later draws of 1..10 fall through to level
            // 4, and draws of 1..10 on slots 0..20 also give level 4.
            Random random1 = new Random();
            int r1 = Math.abs((random1.nextInt(perc))) + 1;
            if (one_knife && one_knife_count == 2) {
                lvl_weap_num = 1;
                count_1++;
            } else if (r1 <= weapon_5 && !one_knife && i > 20) {
                one_knife_count++;
                one_knife = true;
                lvl_weap_num = 5;
                count_5++;
            } else if (r1 <= weapon_4) {
                lvl_weap_num = 4;
                count_4++;
            } else if (r1 <= weapon_3) {
                lvl_weap_num = 3;
                count_3++;
            } else if (r1 <= weapon_2) {
                lvl_weap_num = 2;
                count_2++;
            } else if (r1 <= weapon_1) {
                lvl_weap_num = 1;
                count_1++;
            } else {
                lvl_weap_num = 1;
                count_1++;
            }

            // Items are numbered across the whole case with each level in one contiguous block,
            // level 1 first. For level n, nextInt(count) gives 0..count-1 and 0 is turned into
            // count, so the pick is 1..count; the counts of all lower levels are then added. With
            // count_lvl_1 = 7 and count_lvl_2 = 4, a level-2 draw of 0 becomes 4 + 7 = 11 and a
            // draw of 2 gives 9. Each count resource must be positive, or nextInt throws
            // IllegalArgumentException.
            if (lvl_weap_num == 1) {
                Random random = new Random();
                weap_num = Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_") + (lvl_weap_num), "string", getPackageName())));
                weapon = random.nextInt(weap_num);
                //если 0 будет выпадать, тогда забираем последний предмет 1-ого ранга
                if (weapon == 0) {
                    weapon = weap_num;
                }
                ll[i].setBackgroundResource(R.drawable.gr1);
            } else if (lvl_weap_num == 2) {
                Random random = new Random();
                weap_num = Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_") + (lvl_weap_num), "string", getPackageName())));
                weapon = random.nextInt(weap_num);
                //если 0 будет выпадать, тогда забираем последний предмет 2-ого ранга
                if (weapon == 0) {
                    weapon = weap_num;
                }

                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_1"), "string", getPackageName())));
                ll[i].setBackgroundResource(R.drawable.gr2);
            } else if (lvl_weap_num == 3) {
                Random random = new Random();
                weap_num = Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_") + (lvl_weap_num), "string", getPackageName())));
                weapon = random.nextInt(weap_num);
                //если 0 будет выпадать, тогда забираем последний предмет 3-ого ранга
                if (weapon == 0) {
                    weapon = weap_num;
                }

                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_1"), "string", getPackageName())));
                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_2"), "string", getPackageName())));
                ll[i].setBackgroundResource(R.drawable.gr3);
            } else if (lvl_weap_num == 4) {
                Random random = new Random();
                weap_num = Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_") + (lvl_weap_num), "string", getPackageName())));
                weapon = random.nextInt(weap_num);
                //если 0 будет выпадать, тогда забираем последний предмет 4-ого ранга
                if (weapon == 0) {
                    weapon = weap_num;
                }

                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_1"), "string", getPackageName())));
                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_2"), "string", getPackageName())));
                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_3"), "string", getPackageName())));
                ll[i].setBackgroundResource(R.drawable.gr4);
            } else if (lvl_weap_num == 5) {
                Random random = new Random();
                weap_num = Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_") + (lvl_weap_num), "string", getPackageName())));
                weapon = random.nextInt(weap_num);
                //если 0 будет выпадать, тогда забираем последний предмет 5-ого ранга
                if (weapon == 0) {
                    weapon = weap_num;
                }

                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_1"), "string", getPackageName())));
                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_2"), "string", getPackageName())));
                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_3"), "string", getPackageName())));
                weapon = weapon + Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("count_lvl_4"), "string", getPackageName())));
                ll[i].setBackgroundResource(R.drawable.gr_knife);
            }

            // Records the slot's item. Its image file name comes from the string resource
            // case_name + number, and Picasso loads it from images_url asynchronously.
            weapon_in_ruletka[i] = weapon;
            String weapon_image = getResources().getString(getResources().getIdentifier(case_name + weapon, "string", getPackageName()));
            Picasso.get().load(getResources().getString(R.string.images_url) + weapon_image).into(img_weap[i]);
            img_weap[i].setBackgroundResource(getResources().getIdentifier("it_bg", "drawable", getPackageName()));

            ll[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The card is 130 x 100 dp converted to pixels with rounding, so at density 2 it is
            // 260 x 200.
            ll_width = (int) (130 * density + 0.5f);
            ll_height = (int) (100 * density + 0.5f);
            layout1.width = ll_width;
            layout1.height = ll_height;
            FL[i].addView(img_weap[i], layout1);
            ll[i].addView(FL[i], layout1);

            LinearLayout.LayoutParams vi_layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The stattrak badge is 35 dp square and sits at the bottom of the card frame with a 2
            // dp left and bottom margin.
            iv_stattrak_ll_width = (int) (35 * density + 0.5f);
            iv_stattrak_ll_height = (int) (35 * density + 0.5f);
            vi_layout.width = iv_stattrak_ll_width;
            vi_layout.height = iv_stattrak_ll_height;
            vi_layout.setMargins((int) (2 * density + 0.5f), 0, 0, (int) (2 * density + 0.5f)); //нижний отступ
            vi_layout.gravity = Gravity.BOTTOM; //для картинки в фрейме
            FL[i].addView(iv_stattrak[i], vi_layout);

            TV_ll[i].setTextColor(Color.WHITE);
            TV_ll[i].setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()));
            TV_ll[i].setPadding(5, 0, 5, 0);
            TV_ll[i].setGravity(Gravity.CENTER_VERTICAL);

            iv_stattrak[i].setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()));
            iv_stattrak[i].setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()));

            // The item name comes from the resource w_name_lng + case_name + "name_" + number, and
            // " | " is replaced by a line break so the name spans two lines.
            String weapon_name = getResources().getString(getResources().getIdentifier(w_name_lng + case_name + ("name_") + (weapon), "string", getPackageName())).replace(" | ", "\n");

            Random random = new Random();
            // stat is 1..499, so 475..499 marks the slot as stattrak. That is 25 of 499 values,
            // about 5%, and such slots get the stattrak prefix and a visible badge.
            int stat = random.nextInt(499) + 1;
            if (stat >= 475 && stat <= 500) {
                TV_ll[i].setText(stattrak + weapon_name);
                iv_stattrak[i].setVisibility(View.VISIBLE);
                isstattrak[i] = true;
            } else {
                TV_ll[i].setText(weapon_name);
                iv_stattrak[i].setVisibility(View.INVISIBLE);
                isstattrak[i] = false;
            }

            // Each slot takes the card width plus 10 px margins on both sides, so adding 20 turns
            // ll_width into the slot pitch. ll_width is recomputed from scratch at the top of each
            // pass, so the 20 is added only once. At density 2 the pitch is 280 px.
            LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout3.setMargins(10, 20, 10, 20);
            layout3.height = (int) (150 * density + 0.5f);
            ll_width = ll_width + 20;
            TV_ll[i].setMinHeight((int) (50 * density + 0.5f));

            ll[i].setMinimumHeight(layout3.height);
            ll[i].addView(TV_ll[i]);

            LL_ruletka.addView(ll[i], layout3);
            // The outer container is sized to the 150 dp slot height plus 40 px for the top and
            // bottom margins and some room.
            ll_m.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layout3.height + 40));
        }

        // The marker is centred with a left margin of screen_width / 2 minus half its current
        // width. On a 1080 px screen with a 40 px marker, that is 520.
        iv_marker.setMaxHeight(ll_m.getHeight());
        //set pos for iv_marker
        FrameLayout.LayoutParams layout4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout4.setMargins(screen_width / 2 - iv_marker.getWidth() / 2, 0, 0, 0);
        iv_marker.setLayoutParams(layout4);

        // Clears the one-per-strip level-5 guard so the next spin may place one again.
        one_knife = false;
        one_knife_count = 0;

        // With a pitch of 280 the target is -280 * 30 minus 100..999, which is -8500 to -9399 px,
        // so each spin stops at a random point a few slots past slot 30.
        Random rand = new Random();
        int sdvig_random = rand.nextInt(900) + 100;
        num_sdvig = -ll_width * (count_random_weapons - count_random_weapons_minus) + -sdvig_random;

        // Animates translationX from 0 to the target over 7000 ms, fast at first and slowing to
        // the end. The listener is added right after start(), but frames are delivered later on
        // this thread, so it still sees every one.
        transX = ObjectAnimator.ofFloat(LL_ruletka, "translationX", 0, num_sdvig);
        transX.setDuration(duration);
        transX.setInterpolator(new DecelerateInterpolator());
        transX.start();
        transX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float num_anim = (float) animation.getAnimatedValue();

                if (!start_slot_known) {
                    start_slot_known = true;
                    start_slot = (num_anim + (screen_width / 2)) / ll_width;
                }

                // высчитываем на какую картинку остановился скрол
                cords_weapon = (num_anim + -(screen_width / 2) - 4) / ll_width;
                int ii = (int) cords_weapon * (-1);

                // A tick plays when the slot index reaches next_tick_slot, which then moves to the
                // following slot, alternating between the two tick samples.
                if (ii == next_tick_slot) {
                    next_tick_slot++;
                    if (!sound_l) {
                        streamID1 = soundPool.play(soundID1, volume, volume, 1, 0, 1f);
                        sound_l = true;
                    } else if (sound_l) {
                        streamID1 = soundPool.play(soundID01, volume, volume, 1, 0, 1f);
                        sound_l = false;
                    }
                }
                // The exact float comparison matches only on the final frame.
                // DecelerateInterpolator maps fraction 1 to 1, and the evaluator then returns 0 +
                // 1 * (num_sdvig - 0), which is exactly num_sdvig. That frame records the winning
                // slot, resets the tick counter for the next spin and shows the popup.
                if (num_anim == num_sdvig) {
                    num_winner_weapon = ii;
                    next_tick_slot = 1;
                    winner_weapon(ActCaseOpen.this);
                    // give_weapon is cleared before the request so that the item is reported once.
                    // The report carries the item's level from the resource case_name + "lvl_" +
                    // number, the stattrak flag as 1 or 0, the case name and the item number.
                    // Offline, only a toast is shown and nothing is sent later.
                    if (give_weapon) {
                        give_weapon = false;
                        if (isOnline()) {
                            String data = "action=give_weapon&"
                                    + "weap_lvl=" + getResources().getString(getResources().getIdentifier(case_name + ("lvl_") + (weapon_in_ruletka[ii]), "string", getPackageName())) + "&"
                                    + "nick=" + Encode.enc(nick) + "&";
                            if (isstattrak[num_winner_weapon]) {
                                data = data + ("isstattrak=") + (1) + "&";
                            } else {
                                data = data + ("isstattrak=") + (0) + "&";
                            }
                            data = data + "casename=" + case_name.replace("_weapon_", "") + "&"
                                    + "weaponid=" + String.valueOf(weapon_in_ruletka[ii]);
                            POST.excutePost(script_url, data);
                        } else {
                            if (lng.equals("0")) {
                                SHOW_MSG(getResources().getString(R.string.en_no_connection));
                            } else if (lng.equals("1")) {
                                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the spin flag first, so start and back work again, then stops the tick stream and
     * plays the open sound. It shows a popup with the image, name and stattrak badge of slot
     * num_winner_weapon. The popup is full screen width and half screen height, shown at a quarter
     * of the screen from the left and the top.
     */
    private void winner_weapon(Activity context) {
        roulette_in_process = false;
        soundPool.stop(streamID1);
        streamID2 = soundPool.play(soundID2, volume, volume, 1, 0, 1f);
        LinearLayout viewGroup = context.findViewById(R.id.win_pop);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.l_win_weap, viewGroup);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ppp_show);
        layout.setAnimation(animation);
        final PopupWindow popWindow = new PopupWindow(context);
        popWindow.setContentView(layout);

        popWindow.setWidth(screen_width);
        popWindow.setHeight(screen_height / 2);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);

        popWindow.showAtLocation(layout, Gravity.NO_GRAVITY, screen_width / 4, screen_height / 4);
        ImageView iv_pop = layout.findViewById(R.id.img_new_item);
        ImageView iv_stat_pop = layout.findViewById(R.id.iv_stattrak_win);

        // The winner's image and name use the same resource names as its card on the strip, so the
        // popup matches the slot under the marker.
        String weapon_image = getResources().getString(getResources().getIdentifier(case_name + weapon_in_ruletka[num_winner_weapon], "string", getPackageName()));
        Picasso.get().load(getResources().getString(R.string.images_url) + weapon_image).into(iv_pop);
        iv_pop.setBackgroundResource(getResources().getIdentifier("itembg", "drawable", getPackageName()));

        String new_item = getResources().getString(getResources().getIdentifier(w_name_lng + case_name + ("name_") + (weapon_in_ruletka[num_winner_weapon]), "string", getPackageName()));

        TextView win_weap = layout.findViewById(R.id.weap_name);
        win_weap.setTextColor(Color.WHITE);
        if (isstattrak[num_winner_weapon]) {
            win_weap.setText(stattrak + new_item);
            iv_stat_pop.setVisibility(View.VISIBLE);
        } else {
            win_weap.setText(new_item);
            iv_stat_pop.setVisibility(View.INVISIBLE);
        }

        final Button close = layout.findViewById(R.id.close);
        final TextView tv_new_item = layout.findViewById(R.id.tv_new_item);
        if (lng.equals("0")) {
            close.setText(getResources().getString(R.string.en_continue));
            tv_new_item.setText(getResources().getString(R.string.en_you_get_new_item));
        } else if (lng.equals("1")) {
            close.setText(getResources().getString(R.string.ru_continue));
            tv_new_item.setText(getResources().getString(R.string.ru_you_get_new_item));
        }
        // Brings the key panel back. With keys left, start is shown again, and the activity
        // finishes when no cases remain. With no keys, the buy button appears and start is
        // disabled.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fr_lay.setVisibility(View.INVISIBLE);
                fr_lay_use_key.setVisibility(View.VISIBLE);
                soundPool.stop(streamID2);

                if (count_keys != 0) {
                    btn_start.setBackgroundResource(R.drawable.gr_bt);
                    btn_start.setVisibility(View.VISIBLE);
                    TV_key_one.setTextColor(Color.parseColor("#ff8530"));
                    if (lng.equals("0")) {
                        TV_key_one.setText(R.string.en_key_one);
                    } else if (lng.equals("1")) {
                        TV_key_one.setText(R.string.ru_key_one);
                    }
                    if (count_cases == 0) {
                        finish();
                    }
                } else {
                    btn_buy_key_ruletka.setVisibility(View.VISIBLE);
                    tv_count_keys_ruletka.setText(String.valueOf(0));
                    tv_count_cases_ruletka.setText(String.valueOf(count_cases));
                    btn_start.setEnabled(false);
                }

                popWindow.dismiss();
            }
        });
        // The interceptor receives touches dispatched to the popup window and returns true for all
        // of them, so any touch-down runs this reset and dismisses the popup. Compared with the
        // close button, the no-key branch here also hides start, shows the needed key's name and
        // finishes the activity when no cases remain.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    fr_lay.setVisibility(View.INVISIBLE);
                    fr_lay_use_key.setVisibility(View.VISIBLE);
                    soundPool.stop(streamID2);
                    if (count_keys != 0) {
                        btn_start.setBackgroundResource(R.drawable.gr_bt);
                        btn_start.setVisibility(View.VISIBLE);
                        TV_key_one.setTextColor(Color.parseColor("#ff8530"));
                        if (lng.equals("0")) {
                            TV_key_one.setText(R.string.en_key_one);
                        } else if (lng.equals("1")) {
                            TV_key_one.setText(R.string.ru_key_one);
                        }
                        if (count_cases == 0) {
                            finish();
                        }
                    } else {
                        btn_buy_key_ruletka.setVisibility(View.VISIBLE);
                        tv_count_keys_ruletka.setText(String.valueOf(0));
                        tv_count_cases_ruletka.setText(String.valueOf(count_cases));
                        btn_start.setEnabled(false);
                        btn_start.setVisibility(View.INVISIBLE);

                        if (count_cases == 0) {
                            finish();
                        }

                        TV_key_one.setTextColor(Color.parseColor("#ff8530"));

                        TV_no_key.setVisibility(View.VISIBLE);
                        if (lng.equals("0")) {
                            TV_no_key.setText(getResources().getIdentifier("en_" + case_name.replace("weapon_", "") + ("key_name"), "string", getPackageName()));
                            TV_key_one.setText(R.string.en_need_key);
                        } else if (lng.equals("1")) {
                            TV_no_key.setText(getResources().getIdentifier("ru_" + case_name.replace("weapon_", "") + ("key_name"), "string", getPackageName()));
                            TV_key_one.setText(R.string.ru_need_key);
                        }

                    }
                    popWindow.dismiss();

                    //Показываем межстраничную рекламу по счетчику закрытий окна выигрыша
                    if (mInterstitialAd.isLoaded()) {
                        mSettings = getSharedPreferences(APP_SET, Context.MODE_PRIVATE);
                        mSettings = getSharedPreferences(APP_START_COUNT_AD, Context.MODE_PRIVATE);
                        if (mSettings.contains(APP_START_COUNT_AD)) {
                            count_start_app_open = mSettings.getInt(APP_START_COUNT_AD, 0);
                        }

                        Random generator = new Random();
                        int randomNumber = generator.nextInt(2);
                        if (count_start_app_open == 30 || (count_start_app_open >= 20 && randomNumber == 1)) {
                            count_start_app_open = 0;

                            count_start_app_open++;

                            mInterstitialAd.show();
                        } else {
                            count_start_app_open++;
                        }

                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putInt(APP_START_COUNT_AD, count_start_app_open);
                        editor.apply();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds one grid entry for each item number from 1 to count_weapons. Each entry holds the
     * item's image file name, a bitmap decoded from the classpath path /res/drawable/ plus that
     * name, its localized name split at " | ", and its level from case_name + "lvl_" + number. It
     * runs in onCreate before any spin, so the stattrak flags it passes are still all false.
     */
    private ArrayList<ImgItem> getData() {
        imageItems = new ArrayList<>();

        for (int y = 1; y <= count_weapons; y++) {

            BufferedInputStream ims = new BufferedInputStream(getClass().getResourceAsStream("/res/drawable/" + getResources().getString(getResources().getIdentifier(case_name + y, "string", getPackageName()))));

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            int scale = 1;
            while (o.outWidth / scale / 2 >= 100 &&
                    o.outHeight / scale / 2 >= 100) {
                scale *= 2;
            }
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeStream(ims, null, o2);

            weapon_lvl = Integer.valueOf(getResources().getString(getResources().getIdentifier(case_name + ("lvl_") + (y), "string", getPackageName())));

            String new_item = getResources().getString(getResources().getIdentifier(w_name_lng + case_name + ("name_") + (y), "string", getPackageName())).replace(" | ", "\n");
            imageItems.add(new ImgItem(getResources().getString(getResources().getIdentifier(case_name + y, "string", getPackageName())), bitmap, new_item, "/res/drawable/" + getResources().getString(getResources().getIdentifier(case_name + y, "string", getPackageName())), 0, 0, weapon_lvl, "", "", "id", false, false, false, isstattrak[y]));
        }
        return imageItems;
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED, and false when
     * the service or its list is null. It reflects only the local connection state, not whether
     * the server answers.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Shows msg as a long toast through the application context. It is used both for localized
     * messages and for raw server replies.
     */
    public void SHOW_MSG(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
