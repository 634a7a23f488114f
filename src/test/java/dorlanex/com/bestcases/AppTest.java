package dorlanex.com.bestcases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests: the stand-in web script, the Picasso provider, the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static int players;
    Context context;
    String script_url;
    Set<Thread> earlier;

    @Before
    public void host() throws Exception {
        earlier = Thread.getAllStackTraces().keySet();
        context = RuntimeEnvironment.getApplication();
        script_url = context.getString(R.string.script_url);
        URL url = new URL(script_url);
        if (!answers(url)) {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/CaseServer.java", String.valueOf(url.getPort())).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 200 && !answers(url); i++) Thread.sleep(100);
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "dorlanex.com.bestcases.com.squareup.picasso");
    }

    /**
     * The app's "please wait" dialogs live on threads of their own: before the host resets, let
     * those threads finish what they show or dismiss, until each waits in its message loop.
     */
    @After
    public void settle() throws InterruptedException {
        idle(2);
        for (int quiet = 0, tries = 0; quiet < 3 && tries < 200; tries++) {
            Thread.sleep(20);
            quiet = dialogThreadsWait() ? quiet + 1 : 0;
        }
    }

    static boolean dialogThreadsWait() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("Thread-")
                    && !Arrays.toString(thread.getValue()).contains("nativePollOnce")) return false;
        }
        return true;
    }

    /** True once, as time goes on, no "please wait" dialog's thread of this test is left running. */
    boolean dialogThreadsEnded() throws InterruptedException {
        for (int tries = 0; tries < 100; tries++, idle(1), Thread.sleep(50)) {
            boolean running = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                String frames = Arrays.toString(thread.getValue());
                running |= !earlier.contains(thread.getKey()) && frames.contains("Looper.loop") && frames.contains("dorlanex.com.bestcases.");
            }
            if (!running) return true;
        }
        return false;
    }

    static boolean answers(URL url) {
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    String post(String params) {
        return POST.excutePost(script_url, params);
    }

    /** A new player, registered with the stand-in and stored as the logged-in one. */
    String player(String lng) {
        String nick = "p" + System.nanoTime() % 1000000000 + "_" + players++;
        post("action=reg_log&nick=" + nick + "&pass=pw&imei=0");
        settings(lng, nick, "pw");
        return nick;
    }

    void settings(String lng, String nick, String pass) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        if (lng != null) editor.putString("lng", lng);
        if (nick != null) editor.putString("nick", nick).putString("pass", pass);
        editor.commit();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        idle(1);
        return activity;
    }

    /** Opens the activity that this one started, as Android would. */
    Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The profile, opened from the main screen as a user would. */
    ActProf profile() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btn_profile).performClick();
        return (ActProf) next(main);
    }

    /** Answers the dialog of the first case in the inventory with this button; returns the screen it opens. */
    Activity inventoryCase(int button) throws Exception {
        ActProf prof = profile();
        prof.findViewById(R.id.btn_cases).performClick();
        cell(prof, R.id.gv_caseskeysweapons, 0).findViewById(R.id.image).performClick();
        press(dialog(), button);
        return next(prof);
    }

    /** The activity that the app asked Android to start last, or null. */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Every network of the device disconnected. */
    void offline() {
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The view that the grid's adapter makes for this position, as the grid would. */
    static View cell(Activity activity, int grid, int position) {
        GridView view = activity.findViewById(grid);
        return view.getAdapter().getView(position, null, view);
    }

    /** Presses a dialog's button, as a user would. */
    void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(1);
    }

    /** The dialog that the app showed last, the "please wait" ones left aside. */
    static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The view with this id in a popup window that is on the screen. */
    static View popup(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }
}
