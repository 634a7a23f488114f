/*
 * Covers how the app starts and logs in. MainActivity sends the user to language choice or to
 * login, depending on the stored settings and the script's check of the nick and password. The
 * language buttons store lng and route onward, and the login screen either registers or rejects.
 * Routing is read from the intent that each activity asked to start.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void startChecksVersionThenRoutesByLanguageNickAndPassword() throws Exception {
        // With no settings stored, the first screen is the language choice, and MainActivity
        // finishes itself.
        MainActivity main = open(MainActivity.class, null);
        assertEquals(ActChangeLang.class.getName(), started(main));
        assertTrue(main.isFinishing());

        settings("0", null, null);
        assertEquals(ActLogin.class.getName(), started(open(MainActivity.class, null)));

        String nick = player("0");
        // A registered nick stored with a wrong password is sent back to login with the app's own
        // incorrect-password string.
        settings("0", nick, "wrong");
        assertEquals(ActLogin.class.getName(), started(open(MainActivity.class, null)));
        assertEquals(context.getString(R.string.en_log_pass_incorrect), toast());

        settings("0", nick, "pw");
        main = open(MainActivity.class, null);
        assertNull(started(main));
        assertEquals(nick, text(main, R.id.tv_nick));
        // With valid credentials nothing else is started, and the shop grid holds 23 entries.
        assertEquals(23, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void languageChoiceIsStoredAndOpensLoginOrMain() throws Exception {
        ActChangeLang lang = open(ActChangeLang.class, null);
        // English stores lng "0". With no nick stored, the login screen follows, labelled in
        // English.
        lang.findViewById(R.id.btn_choice_english).performClick();
        assertEquals("0", context.getSharedPreferences("settings", 0).getString("lng", null));
        Activity login = next(lang);
        assertEquals(ActLogin.class, login.getClass());
        assertEquals("Confirm", text(login, R.id.btn_confirm));
        assertEquals("Nickname", ((TextView) login.findViewById(R.id.ET_nick)).getHint().toString());

        // With a nick now stored, choosing Russian stores "1" and goes straight to MainActivity.
        settings(null, "someone", "pw");
        lang = open(ActChangeLang.class, null);
        lang.findViewById(R.id.btn_choice_russian).performClick();
        assertEquals("1", context.getSharedPreferences("settings", 0).getString("lng", null));
        assertEquals(MainActivity.class.getName(), started(lang));
    }

    @Test
    public void loginRegistersANewNickAndShowsTheServersTextOnAWrongPassword() throws Exception {
        settings("1", null, null);
        ActLogin login = open(ActLogin.class, null);
        assertEquals("Подтвердить", text(login, R.id.btn_confirm));
        // A nanoTime-based nick is new to the script, so confirming registers it, stores it and
        // opens the main screen.
        String nick = "new" + System.nanoTime();
        ((TextView) login.findViewById(R.id.ET_nick)).setText(nick);
        ((TextView) login.findViewById(R.id.ET_pass)).setText("secret");
        login.findViewById(R.id.btn_confirm).performClick();
        assertEquals(nick, context.getSharedPreferences("settings", 0).getString("nick", null));
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());

        login = open(ActLogin.class, null);
        ((TextView) login.findViewById(R.id.ET_nick)).setText(nick);
        ((TextView) login.findViewById(R.id.ET_pass)).setText("other");
        login.findViewById(R.id.btn_confirm).performClick();
        // Unlike the screen's labels, the wrong-password toast is in English. The login screen
        // stays open and starts nothing.
        assertEquals("Wrong password for this nickname", toast());
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void privacyPolicyOpensTheBrowser() throws Exception {
        ActLogin login = open(ActLogin.class, null);
        // The login and main screens each open the privacy policy with ACTION_VIEW, but on
        // different hosts.
        login.findViewById(R.id.tv_privacyPolicy).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://policy.example/CASES/privacy_policy.html", browser.getDataString());

        player("0");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tv_privacyPolicy).performClick();
        assertEquals("https://app.example/CASES/privacy_policy.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAConnectionStartAndLoginStopAtLogin() throws Exception {
        player("0");
        // Offline, even a stored valid player is routed to login at start, and confirming there
        // only shows the no-connection toast.
        offline();
        assertEquals(ActLogin.class.getName(), started(open(MainActivity.class, null)));

        ActLogin login = open(ActLogin.class, null);
        login.findViewById(R.id.btn_confirm).performClick();
        assertEquals(context.getString(R.string.en_no_connection), toast());
        assertNull(started(login));
    }
}
