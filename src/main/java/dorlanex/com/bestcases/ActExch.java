/*
 * Runs the exchange screen, which lists marketplace entries in a grid. The entries are the user's
 * own listed items, cases, keys or weapons, fetched from a server script by blocking POST calls on
 * the UI thread. Each reply is a colon-separated string: the first field is the record count,
 * followed by nine fields per record. getData turns those fields into ImgItemExch entries for a
 * GridVA_Exch adapter, reading the shared split_result array. While a request runs, wait_pr shows
 * a progress dialog on its own Looper thread, and the static thread_stop flag tells that thread
 * when to close. If the activity was started with the sellitem extra, the first window focus opens
 * a popup for listing one item for sale.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ActExch extends AppCompatActivity {
    PopupWindow PW;
    LinearLayout LL_popup;

    Button btn_back, btn_my_items, btn_cases, btn_keys, btn_weapons;
    /**
     * lng selects the UI language: "0" picks the en_ resources and "1" picks the ru_ ones. Any
     * other value, including the "none" default from preferences, leaves texts at their layout
     * defaults. nick is sent with the exchange requests.
     */
    String lng = "", nick = "", pass = "",
           stattrak, script_url, id, item, case_name, case_name_rus;
    /**
     * These fields describe the item being sold. They are filled from intent extras only when
     * sellitem is true, and sell_item reads them to choose the image key.
     */
    boolean sellitem = false, isCase, isKeys, isWeapon, isStatTrak;
    Display display;
    int screen_width, screen_height, count_weapons;

    /**
     * Shared with the dialog thread started by wait_pr. A caller sets it to false before starting
     * the dialog and to true once its request is done, and the dialog thread polls it once per
     * second.
     */
    static boolean thread_stop;
    Boolean scroll = false;
    /**
     * limit_db is the row offset sent with get_items requests, and the tab buttons reset it to 0
     * so that a fresh category starts at the first row.
     */
    int gv_ex_pos = 14, limit_db = 0, sdvig = 7;
    /**
     * Base page size. get_items requests lim+page_margin rows and moves limit_db by
     * lim-page_margin.
     */
    static int lim = 1000;
    boolean load = false;

    private GridView gv_ex;
    public GridVA_Exch customGridAdapter_exchange;
    int myLastVisiblePos;
    /**
     * Holds the last parsed server reply. get_my_items, get_items and get_lots fill it, and
     * getData reads it right after, so it must be set before getData runs.
     */
    String[] split_result;
    /**
     * Only one of these flags is true at a time, matching the selected tab. getData copies the
     * case, key and weapon flags into every ImgItemExch it builds.
     */
    boolean click_my_items = false, click_cases = false, click_keys = false, click_weapons = false;
    static ArrayList<ImgItemExch> imageItems;
    /**
     * count_parameters is the number of colon fields per record in a reply, and getData steps
     * through the array by this amount.
     */
    int page_margin = 6, count_parameters = 9;
    boolean isCase_cl = false, isKey_cl = false, isWeapon_cl = false;
    /**
     * Replaced by every wait_pr call. Each caller dismisses the dialog created by its own wait_pr.
     */
    ProgressDialog Indicator;
    /**
     * Stays "1" unless get_minimum_price receives a reply other than "0".
     */
    String minimum_price = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_exch);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Dismisses the progress dialog held in MainActivity.Indicator before this screen starts
        // its own dialog.
        MainActivity.Indicator.dismiss();
        thread_stop = false;
        wait_pr();

        script_url = getResources().getString(R.string.script_url);
        stattrak = getResources().getString(R.string.stattrak);

        // getExtras() is dereferenced directly, so the launching intent must always carry an
        // extras bundle with the sellitem key.
        sellitem = getIntent().getExtras().getBoolean("sellitem");

        if(sellitem) {
            id = getIntent().getExtras().getString("id");
            lng = getIntent().getExtras().getString("lng");
            case_name = getIntent().getExtras().getString("case_name");
            case_name_rus = getIntent().getExtras().getString("case_name_rus");
            item = getIntent().getExtras().getString("item");
            count_weapons = getIntent().getExtras().getInt("count_weapons");
            isCase = getIntent().getExtras().getBoolean("isCase");
            isKeys = getIntent().getExtras().getBoolean("isKeys");
            isWeapon = getIntent().getExtras().getBoolean("isWeapon");
            isStatTrak = getIntent().getExtras().getBoolean("isStatTrak");
        }

        // The screen size is captured here, and sell_item later uses it to size and place its
        // popup.
        display = getWindowManager().getDefaultDisplay();
        screen_width= display.getWidth();
        screen_height = display.getHeight();

        // A permit-all thread policy turns off StrictMode's detection of network use on the main
        // thread. The POST calls in this class run on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Reads the language, nick and pass saved in the private "settings" preferences, with
        // "none" as the default for each.
        SharedPreferences SP = getSharedPreferences("settings", MODE_PRIVATE);
        lng = SP.getString("lng", "none");
        nick = SP.getString("nick", "none");
        pass = SP.getString("pass", "none");

        btn_back = findViewById(R.id.btn_ex_back);
        btn_my_items = findViewById(R.id.btn_ex_my_items);
        btn_cases = findViewById(R.id.btn_ex_cases);
        btn_keys = findViewById(R.id.btn_ex_keys);
        btn_weapons = findViewById(R.id.btn_ex_weapons);

        gv_ex = findViewById(R.id.gv_ex);

        //locale
        if(lng.equals("0")){
            btn_back.setText(getResources().getString(R.string.en_back));
            btn_my_items.setText(getResources().getString(R.string.en_my_items));
            btn_cases.setText(getResources().getString(R.string.en_case));
            btn_keys.setText(getResources().getString(R.string.en_keys));
            btn_weapons.setText(getResources().getString(R.string.en_weapon));
        }else if(lng.equals("1")){
            btn_back.setText(getResources().getString(R.string.ru_back));
            btn_my_items.setText(getResources().getString(R.string.ru_my_items));
            btn_cases.setText(getResources().getString(R.string.ru_case));
            btn_keys.setText(getResources().getString(R.string.ru_keys));
            btn_weapons.setText(getResources().getString(R.string.ru_weapon));
        }

        // The gr_bt background marks the active tab and gr_bt_menu marks the others. On start, the
        // my-items tab is highlighted because its list is loaded first.
        btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
        btn_my_items.setBackgroundResource(R.drawable.gr_bt);
        btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
        btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
        btn_weapons.setBackgroundResource(R.drawable.gr_bt_menu);

        get_my_items();

        // Dismisses the dialog directly and then sets the flag, so the dialog thread's next
        // one-second check ends its Looper.
        Indicator.dismiss();
        thread_stop = true;

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_back.setBackgroundResource(R.drawable.gr_bt);
                btn_my_items.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_weapons.setBackgroundResource(R.drawable.gr_bt_menu);

                finish();
            }
        });

        // Reloads the user's own listings. Unlike the category tabs, it leaves limit_db and load
        // as they are.
        btn_my_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thread_stop = false;
                wait_pr();

                btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_my_items.setBackgroundResource(R.drawable.gr_bt);
                btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_weapons.setBackgroundResource(R.drawable.gr_bt_menu);

                click_my_items = true;
                click_cases = false;
                click_keys = false;
                click_weapons = false;

                get_my_items();

                Indicator.dismiss();
                thread_stop = true;
            }
        });

        // Each category tab resets paging to offset 0 and clears load before it fetches, so the
        // first request returns rows from the start of the list.
        btn_cases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thread_stop = false;
                wait_pr();

                gv_ex_pos = 15;
                limit_db = 0;
                load = false;

                btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_my_items.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_cases.setBackgroundResource(R.drawable.gr_bt);
                btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_weapons.setBackgroundResource(R.drawable.gr_bt_menu);

                click_my_items = false;
                click_cases = true;
                click_keys = false;
                click_weapons = false;

                get_items("get_ex_cases");

                Indicator.dismiss();
                thread_stop = true;
            }
        });

        btn_keys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thread_stop = false;
                wait_pr();

                gv_ex_pos = 15;
                limit_db = 0;
                load = false;

                btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_my_items.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_keys.setBackgroundResource(R.drawable.gr_bt);
                btn_weapons.setBackgroundResource(R.drawable.gr_bt_menu);

                click_my_items = false;
                click_cases = false;
                click_keys = true;
                click_weapons = false;

                get_items("get_ex_keys");

                Indicator.dismiss();
                thread_stop = true;
            }
        });

        btn_weapons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thread_stop = false;
                wait_pr();

                gv_ex_pos = 15;
                limit_db = 0;
                load = false;

                btn_back.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_my_items.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_cases.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_keys.setBackgroundResource(R.drawable.gr_bt_menu);
                btn_weapons.setBackgroundResource(R.drawable.gr_bt);

                click_my_items = false;
                click_cases = false;
                click_keys = false;
                click_weapons = true;

                get_items("get_ex_weapons");

                Indicator.dismiss();
                thread_stop = true;
            }
        });

        myLastVisiblePos = gv_ex.getFirstVisiblePosition();

        // Keeps myLastVisiblePos updated to the grid's first visible position whenever the grid
        // scrolls.
        gv_ex.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                myLastVisiblePos = view.getFirstVisiblePosition();
            }
        });
    }

    /**
     * The dialog is built on a new thread that owns its own Looper, so it is shown and run
     * independently of the UI thread. The runnable checks thread_stop 1 s after show and reposts
     * itself every second until the callers set it true when their work is done; then the dialog
     * is dismissed and Looper.quit ends the thread.
     */
    private void wait_pr(){
        // The latch blocks the caller until the new thread has assigned Indicator, so the caller's
        // later Indicator.dismiss acts on this call's dialog and not on an older one.
        final CountDownLatch created = new CountDownLatch(1);
        Thread dialog_thread = new Thread() {
            public void run() {
                // The thread needs its own Looper because both the ProgressDialog and the Handler
                // created below bind to the current thread's Looper.
                Looper.prepare();
                Indicator = new ProgressDialog(ActExch.this);
                created.countDown();

                if(lng.equals("0")){
                    Indicator.setMessage(getResources().getString(R.string.en_please_wait));
                }else if(lng.equals("1")){
                    Indicator.setMessage(getResources().getString(R.string.ru_please_wait));
                }

                Indicator.setIndeterminate(true);
                Indicator.setCancelable(true);
                Indicator.show();

                final Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // Drops any other pending copy of this runnable before it decides whether
                        // to repost, so only one check stays queued at a time.
                        handler.removeCallbacks(this);
                        if(thread_stop){
                            Indicator.dismiss();
                            Looper.myLooper().quit();
                        } else handler.postDelayed(this, 1000);
                    }
                };
                handler.postDelayed(r, 1000);

                // Blocks here and handles the dialog's messages until the runnable calls quit, and
                // then the thread ends.
                Looper.loop();
            }
        };
        dialog_thread.start();
        // The callers dismiss Indicator next, so it must hold this call's dialog by then.
        try {
            created.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Posts get_ex_my_items with the URL-encoded nick. A reply of "nosold" empties the grid and
     * shows a toast, and any other reply is parsed into a new adapter. When offline, only a toast
     * is shown and the grid is left unchanged.
     */
    void get_my_items(){
        if(isOnline()) {
            String result = POST.excutePost(script_url, "action=get_ex_my_items&" +
                    "nick=" + Encode.enc(nick));

            if(result.equals("nosold")){
                gv_ex.setAdapter(null);

                if(lng.equals("0")){
                    SHOW_MSG(getResources().getString(R.string.en_younosold));
                }else if(lng.equals("1")){
                    SHOW_MSG(getResources().getString(R.string.ru_younosold));
                }
            }else{
                // The old adapter is detached before split_result and imageItems are replaced,
                // then the new adapter is attached.
                gv_ex.setAdapter(null);
                split_result = result.split(":");
                imageItems = getData();
                customGridAdapter_exchange = new GridVA_Exch(this, R.layout.r_grid_exch, imageItems);
                gv_ex.setAdapter(customGridAdapter_exchange);
            }
        }else{
            if(lng.equals("0")){
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            }else if(lng.equals("1")){
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }
    }

    /**
     * Fetches one page of a category: action is get_ex_cases, get_ex_keys or get_ex_weapons. The
     * offset moves before the reply is checked, so it advances even when the reply is "nosold".
     */
    void get_items(String action){
        if(isOnline()) {
            String result = POST.excutePost(script_url, "action=" + action + "&" +
                    "limit_db=" + String.valueOf(limit_db) + "&" +
                    "lim=" + String.valueOf(lim+page_margin));

            // Paging window: each request asks for lim+page_margin = 1006 rows starting at
            // limit_db, then the offset moves by lim-page_margin = 994. From 0, the first call
            // covers rows 0..1005 and moves limit_db to 994, so consecutive windows overlap by 12
            // rows. When scroll is true, the offset moves back by the same 994.
            if (!scroll) {
                limit_db += lim - page_margin;
            } else if (scroll) {
                limit_db -= lim - page_margin;
            }

            if(result.equals("nosold")){
                gv_ex.setAdapter(null);

                if(lng.equals("0")){
                    SHOW_MSG(getResources().getString(R.string.en_nosold));
                }else if(lng.equals("1")){
                    SHOW_MSG(getResources().getString(R.string.ru_nosold));
                }
            }else {
                if (!load) {
                    gv_ex.setAdapter(null);
                } else {
                    load = false;
                }

                gv_ex.setAdapter(null);
                split_result = result.split(":");
                imageItems = getData();
                customGridAdapter_exchange = new GridVA_Exch(this, R.layout.r_grid_exch, imageItems);
                gv_ex.setAdapter(customGridAdapter_exchange);
            }

            // The limit toast is shown after every online request, whether the reply was "nosold"
            // or a list.
            if(lng.equals("0")){
                SHOW_MSG(getResources().getString(R.string.en_limit));
            }else if(lng.equals("1")){
                SHOW_MSG(getResources().getString(R.string.ru_limit));
            }
        }else{
            if(lng.equals("0")){
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            }else if(lng.equals("1")){
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }
    }

    /**
     * Builds a new list for every reply and also stores it in the static imageItems field. For
     * each record, it chooses an image key and a localized name based on the record type, looks up
     * an optional level, and reads the StatTrak flag and the price.
     */
    private ArrayList<ImgItemExch> getData() {
        imageItems = new ArrayList<>();

        // split_result[0] is the record count, each record takes count_parameters fields
        for(int i = 1; i <= Integer.valueOf(split_result[0])*count_parameters; i+=count_parameters){
                Resources res = getResources();
                String img_var = "";
                String weap_info = "";
                //load cases
                if (split_result[i+1].equals("case")){
                    // Cases use weapon slot 0 of their base name as the image key. For base "x",
                    // the key is "x_weapon_0" and the name string is en_x or ru_x.
                    img_var = split_result[i + 2] + "_weapon_0";

                    if (lng.equals("0")){
                        weap_info = getResources().getString(res.getIdentifier("en_" + split_result[i + 2], "string", getPackageName()));
                    }else if (lng.equals("1")){
                        weap_info = getResources().getString(res.getIdentifier("ru_" + split_result[i + 2], "string", getPackageName()));
                    }
                //load keys
                }else if(split_result[i+1].equals("key")){
                    img_var = split_result[i+2]+"_key";

                    if (lng.equals("0")) {
                        weap_info = getResources().getString(res.getIdentifier("en_" + split_result[i + 2] + "_key_name", "string", getPackageName()));
                    }else if (lng.equals("1")) {
                        weap_info = getResources().getString(res.getIdentifier("ru_" + split_result[i + 2] + "_key_name", "string", getPackageName()));
                    }
                //load weapons
                }else if (split_result[i+1].equals("weapon")){
                    // For base "x" and index "3", the image key is "x_weapon_3" and the name comes
                    // from en_x_weapon_name_3 or ru_x_weapon_name_3. If the type matches none of
                    // the three branches, img_var stays empty.
                    img_var = split_result[i+2]+"_weapon_"+split_result[i+3];
                    if (lng.equals("0")) {
                        weap_info = getResources().getString(res.getIdentifier("en_"+split_result[i+2]+"_weapon_name_"+split_result[i+3], "string", getPackageName()));
                    }else if (lng.equals("1")) {
                        weap_info = getResources().getString(res.getIdentifier("ru_"+split_result[i+2]+"_weapon_name_"+split_result[i+3], "string", getPackageName()));
                    }
                }

                // The string resource named by img_var holds a drawable file name, which is opened
                // from the class path under /res/drawable/.
                BufferedInputStream ims = new BufferedInputStream(getClass().getResourceAsStream("/res/drawable/"+getResources().getString(res.getIdentifier(img_var, "string", getPackageName()))));
                BitmapFactory.Options o1 = new BitmapFactory.Options();
                o1.inJustDecodeBounds = true;
                int ratio = 1;
                // Doubles ratio while both bounds, divided by ratio and halved, stay at least 100.
                // For 400x400 bounds, ratio goes from 1 to 2 to 4 and stops, because 400/4/2 = 50.
                while ((o1.outWidth/ratio)/2 >= 100 &&(o1.outHeight/ratio)/2 >= 100){
                    ratio *= 2;
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = ratio;
                BitmapFactory.decodeStream(ims, null, o2);

                int lvl = 0;

            // Only weapon records have a level, read from the string resource
            // "<base>_weapon_lvl_<index>". Cases and keys keep level 0.
            if(!split_result[i+1].equals("key") && !split_result[i+1].equals("case")) {
                lvl = Integer.valueOf(getResources().getString(res.getIdentifier(split_result[i + 2] + "_weapon_lvl_" + split_result[i + 3], "string", getPackageName())));
            }

                boolean isStatTrak = false;
                // Only the exact text "1" marks StatTrak, and any other value counts as false.
                if(split_result[i+5].equals("1")){
                    isStatTrak = true;
                }

                // The price field must be a decimal integer, or Integer.valueOf throws
                // NumberFormatException and no further records are built.
                int case_price = Integer.valueOf(split_result[i+8]);

                // The first argument is the resolved image file name, not the key. The type string
                // and the two zeros are the same for every record.
                imageItems.add(new ImgItemExch(
                        getResources().getString(res.getIdentifier(img_var, "string", getPackageName())),
                        weap_info,
                        "_weapon_",
                        0,
                        0,
                        lvl,
                        lng,
                        split_result[i+7],
                        split_result[i],
                        click_cases, click_keys, click_weapons,
                        isStatTrak,
                        split_result[i+6],
                        nick,
                        case_price
                ));
        }

        return imageItems;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Runs on every focus change. sell_item clears sellitem as its first step, so the sell popup
     * opens only on the first focus after a sell launch.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(sellitem) {
            sell_item(this);
        }
    }

    /**
     * Asks the server for the minimum price of item id. A reply of "0" keeps the current value,
     * and any other reply is stored unchanged as text.
     */
    void get_minimum_price(){
        if(isOnline()) {
            String result = POST.excutePost(script_url, "action=get_minimum_price&"+
                    "item_id="+id);
            if (!result.equals("0")){
                minimum_price = result;
            }
        }else{
            if(lng.equals("0")){
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            }else if(lng.equals("1")){
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }
    }

    private void sell_item(Activity activity){
        sellitem = false;

        // The popup layout is inflated with the win_pop view as its parent.
        LinearLayout ll = activity.findViewById(R.id.win_pop);
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pv = li.inflate(R.layout.popup_item_sell, ll);

        Animation show = AnimationUtils.loadAnimation(activity, R.anim.ppp_show);
        pv.setAnimation(show);

        final PopupWindow popup = new PopupWindow(activity);
        popup.setContentView(pv);
        popup.setWidth(screen_width);
        // Uses integer division for each part. For a 1920 px tall screen, the height is 960 + 640
        // = 1600.
        popup.setHeight(screen_height/2+screen_height/3);
        popup.setFocusable(true);
        // A background drawable is set together with outside-touch handling so that touches
        // outside the popup can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Places the popup at a quarter of the screen width and height from the top-left corner.
        // On a 1080x1920 screen, that is (270, 480).
        popup.showAtLocation(pv, Gravity.NO_GRAVITY, screen_width/4, screen_height/4);

        ImageView img_item = pv.findViewById(R.id.img_item);
        ImageView iv_stattrak = pv.findViewById(R.id.iv_stattrak_sell);
        final TextView tv_item_price = pv.findViewById(R.id.tv_item_price);
        tv_item_price.setHintTextColor(Color.WHITE);

        Button btn_sell = pv.findViewById(R.id.btn_sell_start);
        Button btn_cancel = pv.findViewById(R.id.btn_sell_cancel);
        TextView tv_you_sell_item = pv.findViewById(R.id.tv_you_sell_item);

        if(isStatTrak){
            iv_stattrak.setVisibility(View.VISIBLE);
        }else{
            iv_stattrak.setVisibility(View.INVISIBLE);
        }

        //locale
        if(lng.equals("0")){
            tv_you_sell_item.setText(getResources().getString(R.string.en_you_sell_item));
            tv_item_price.setHint(getResources().getString(R.string.en_price));
            btn_sell.setText(getResources().getString(R.string.en_put_up_for_sale));
            btn_cancel.setText(getResources().getString(R.string.en_buy_cancel));
        }else if(lng.equals("1")){
            tv_you_sell_item.setText(getResources().getString(R.string.ru_you_sell_item));
            tv_item_price.setHint(getResources().getString(R.string.ru_price));
            btn_sell.setText(getResources().getString(R.string.ru_put_up_for_sale));
            btn_cancel.setText(getResources().getString(R.string.ru_buy_cancel));
        }

        // The image key depends on the item type. For a case named "foo", the key is "foo0". For a
        // key named "foo_key_name", the key is "foo_key". For a weapon, case_name is used as it
        // is.
        String img_key = "";
        if (isCase){
            img_key = case_name + "0";
        }else if (isKeys){
            img_key = case_name.replace("_name", "");
        }else if (isWeapon){
            img_key = case_name;
        }

        String img_var = getResources().getString(getResources().getIdentifier(img_key, "string", getPackageName()));
        // The string resource named by img_key gives the file name, which is appended to the
        // images_url base and loaded into the item view by Picasso.
        Picasso.get().load(getResources().getString(R.string.images_url)+img_var).into(img_item);

        img_item.setBackgroundResource(getResources().getIdentifier("itembg", "drawable", getPackageName()));

        TextView weap_name = pv.findViewById(R.id.weap_name);
        weap_name.setTextColor(Color.WHITE);
        // Line breaks in the display name are replaced with " | " so the name fits on one line.
        case_name_rus = case_name_rus.replace("\n", " | ");
        weap_name.setText(case_name_rus);

        btn_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The digit check runs first, so Integer.valueOf is only handed one to nine
                // digits. Accepted prices are 1..99999999; other text, or more digits such as
                // "9999999999", is a wrong price.
                if(tv_item_price.getText().toString().matches("\\d{1,9}") &&
                            Integer.valueOf(tv_item_price.getText().toString())>0 &&
                                Integer.valueOf(tv_item_price.getText().toString())<=99999999) {
                    if(isOnline()) {
                        // The reply to this request is not read. After sending it, the screen
                        // reloads the user's listings so the new lot appears, then closes the
                        // popup.
                        POST.excutePost(script_url, "action=sell_item_start&" +
                                "nick_sold=" + Encode.enc(nick) + "&" +
                                "item_id=" + id + "&" +
                                "item_price=" + tv_item_price.getText().toString() + "&" +
                                "imei=" + GetIMEI.get(activity));

                        get_my_items();

                        // The popup is closed only after a successful online submit. When offline,
                        // it stays open so the user can try again.
                        popup.dismiss();
                    }else{
                        if(lng.equals("0")){
                            SHOW_MSG(getResources().getString(R.string.en_no_connection));
                        }else if(lng.equals("1")){
                            SHOW_MSG(getResources().getString(R.string.ru_no_connection));
                        }
                    }
                }else{
                    if(lng.equals("0")){
                        SHOW_MSG(getResources().getString(R.string.en_wrong_price));
                    }else if(lng.equals("1")){
                        SHOW_MSG(getResources().getString(R.string.ru_wrong_price));
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * Fetches all lots in one request, with no offset or size parameters, and shows them in the
     * grid. Unlike get_items, it does not clear the adapter first, and it leaves imageItems to be
     * replaced inside getData.
     */
    public void get_lots(){
        if(isOnline()) {
            String result = POST.excutePost(script_url, "action=get_lots");

            if(result.equals("nosold")){
                if(lng.equals("0")){
                    SHOW_MSG(getResources().getString(R.string.en_nosold));
                }else if(lng.equals("1")){
                    SHOW_MSG(getResources().getString(R.string.ru_nosold));
                }
            }else {
                split_result = result.split(":");
                customGridAdapter_exchange = new GridVA_Exch(this, R.layout.r_grid_exch, getData());
                gv_ex.setAdapter(customGridAdapter_exchange);
            }
        }else{
            if(lng.equals("0")){
                SHOW_MSG(getResources().getString(R.string.en_no_connection));
            }else if(lng.equals("1")){
                SHOW_MSG(getResources().getString(R.string.ru_no_connection));
            }
        }
    }

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
     * state. It returns false when there is no manager, no network list, or no connected network.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;
    }

    /**
     * Uses the application context and the long duration, so the toast does not hold a reference
     * to this activity.
     */
    public void SHOW_MSG(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
