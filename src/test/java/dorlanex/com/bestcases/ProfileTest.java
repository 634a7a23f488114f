package dorlanex.com.bestcases;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    @Test
    public void profileShowsStatsAndRank() throws Exception {
        String nick = player("0");
        // Two cases at 120 each leave 1000 − 240 = 760, and both the held and the bought counters
        // read 2.
        post("action=buy_case_or_key&nick=" + nick + "&type=case&item_name=orujeiniy_case&count_items=2");
        ActProf prof = profile();
        assertEquals(View.VISIBLE, prof.findViewById(R.id.ll_allstats).getVisibility());
        assertEquals(nick, text(prof, R.id.tv_nick));
        assertEquals("760", text(prof, R.id.tv_count_gomoney));
        assertEquals("2", text(prof, R.id.tv_count_cases));
        assertEquals("2", text(prof, R.id.tv_count_buy_cases));
        assertEquals("240", text(prof, R.id.tv_count_spent_gomoney));
        assertEquals("Rookie", text(prof, R.id.tv_rang_name));
        assertNotNull(((ImageView) prof.findViewById(R.id.IV_rang_img)).getDrawable());
    }

    @Test
    public void freeMoneyIsGrantedOnlyOnALowBalance() throws Exception {
        String nick = player("0");
        ActProf prof = profile();
        // At the starting balance of 1000, the grant is refused.
        prof.findViewById(R.id.btn_give_me_gomoney).performClick();
        assertEquals("Free money is given only on a low balance", toast());
        // Eight more cases cost 960 and leave 40. The grant then lifts the balance to 540, so it
        // adds 500.
        post("action=buy_case_or_key&nick=" + nick + "&type=case&item_name=orujeiniy_case&count_items=8");
        prof.findViewById(R.id.btn_give_me_gomoney).performClick();
        assertEquals("You got free money", toast());
        assertEquals("540", text(prof, R.id.tv_count_gomoney));
    }

    @Test
    public void inventoryTabsListCasesKeysAndWeaponsOrSayTheyAreEmpty() throws Exception {
        String nick = player("0");
        ActProf prof = profile();
        // A fresh player holds nothing, so each tab shows its own empty toast.
        prof.findViewById(R.id.btn_cases).performClick();
        assertEquals("You have no cases", toast());
        prof.findViewById(R.id.btn_keys).performClick();
        assertEquals("You have no keys", toast());
        prof.findViewById(R.id.btn_weapon).performClick();
        assertEquals("You have no weapons", toast());

        post("action=buy_case_or_key&nick=" + nick + "&type=case&item_name=bravo_case&count_items=1");
        post("action=buy_case_or_key&nick=" + nick + "&type=key&item_name=gamma_case&count_items=1");
        post("action=give_weapon&nick=" + nick + "&casename=chroma_case&weaponid=3&isstattrak=1&weap_lvl=3");
        prof.findViewById(R.id.btn_cases).performClick();
        assertEquals(View.VISIBLE, prof.findViewById(R.id.gv_caseskeysweapons).getVisibility());
        assertEquals("Operation Bravo Case", text(cell(prof, R.id.gv_caseskeysweapons, 0).findViewById(R.id.text)));
        prof.findViewById(R.id.btn_keys).performClick();
        assertEquals("Gamma Case Key", text(cell(prof, R.id.gv_caseskeysweapons, 0).findViewById(R.id.text)));
        prof.findViewById(R.id.btn_weapon).performClick();
        View weapon = cell(prof, R.id.gv_caseskeysweapons, 0);
        // The inventory cell puts the skin on a new line, unlike the " | " that the exchange cell
        // uses.
        assertEquals("StatTrak™ Rifle\nPurple Haze", text(weapon.findViewById(R.id.text)));
        assertEquals(View.VISIBLE, weapon.findViewById(R.id.iv_stattrak).getVisibility());
        // The "please wait" threads started by the six tab clicks above must all have ended.
        assertTrue(dialogThreadsEnded());
    }

    @Test
    public void aTabTappedWithoutAConnectionShowsNoOldItems() throws Exception {
        String nick = player("0");
        post("action=buy_case_or_key&nick=" + nick + "&type=case&item_name=bravo_case&count_items=1");
        post("action=give_weapon&nick=" + nick + "&casename=chroma_case&weaponid=3&isstattrak=0&weap_lvl=3");
        ActProf prof = profile();
        // With every network disconnected after the profile loads, the tab click reports error
        // #004. The grid must stay invisible rather than keep showing an older list.
        offline();
        prof.findViewById(R.id.btn_cases).performClick();
        assertEquals("error #004", toast());
        assertEquals(View.INVISIBLE, prof.findViewById(R.id.gv_caseskeysweapons).getVisibility());
    }

    @Test
    public void returningToTheWeaponsTabAfterTheLastWeaponLeftShowsNone() throws Exception {
        String nick = player("0");
        post("action=buy_case_or_key&nick=" + nick + "&type=case&item_name=bravo_case&count_items=1");
        post("action=give_weapon&nick=" + nick + "&casename=chroma_case&weaponid=3&isstattrak=0&weap_lvl=3");
        // Building ActProf directly keeps one controller, so the same instance can be paused and
        // resumed.
        ActivityController<ActProf> screen = Robolectric.buildActivity(ActProf.class).setup();
        screen.get().findViewById(R.id.btn_weapon).performClick();
        String[] weapon = post("action=get_inv_weapons&nick=" + nick + "&limit=1").split(":");
        // For weapons, the fourth colon-separated field of the reply is taken as the item id. The
        // weapon is deleted behind the open screen's back.
        post("action=delete_item&item_id=" + weapon[3]);
        // Resuming must reload the open weapons tab and leave the adapter with zero items.
        screen.pause().resume();
        assertEquals(0, ((GridView) screen.get().findViewById(R.id.gv_caseskeysweapons)).getAdapter().getCount());
    }

    @Test
    public void aWeaponCanBeDeletedFromTheInventory() throws Exception {
        String nick = player("0");
        post("action=give_weapon&nick=" + nick + "&casename=chroma_case&weaponid=1&isstattrak=0&weap_lvl=1");
        ActProf prof = profile();
        prof.findViewById(R.id.btn_weapon).performClick();
        cell(prof, R.id.gv_caseskeysweapons, 0).findViewById(R.id.image).performClick();
        // The weapon dialog's neutral button deletes the weapon. Afterwards both the script's
        // empty list and the tab's empty toast are expected.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", post("action=get_inv_weapons&nick=" + nick + "&limit=1000"));
        assertEquals("You have no weapons", toast());
    }

    @Test
    public void logoutForgetsTheNickAndBackFinishes() throws Exception {
        player("0");
        ActProf prof = profile();
        prof.findViewById(R.id.btn_back).performClick();
        // Back only finishes this profile, and the profile opened below is a new instance.
        assertTrue(prof.isFinishing());

        prof = profile();
        // Logout stores the literal nick "none" and starts the login screen with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        prof.findViewById(R.id.btn_logout).performClick();
        assertEquals("none", context.getSharedPreferences("settings", 0).getString("nick", null));
        Intent login = shadowOf(prof).getNextStartedActivity();
        assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prof.isFinishing());
    }
}
