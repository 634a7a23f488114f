package dorlanex.com.bestcases;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopTest extends AppTest {
    @Test
    public void mainScreenShowsBalanceCountersAndTheCaseShop() throws Exception {
        // Language "1", the Russian choice in StartTest, selects the labels asserted below. Two
        // bravo keys at 140 each leave 1000 − 280 = 720.
        String nick = player("1");
        post("action=buy_case_or_key&nick=" + nick + "&type=key&item_name=bravo_case&count_items=2");
        MainActivity main = open(MainActivity.class, null);
        assertEquals("720", text(main, R.id.tv_gomoney));
        assertEquals("Кейсы: 0", text(main, R.id.tv_count_cases));
        assertEquals("Ключи: 2", text(main, R.id.tv_count_keys));
        assertEquals("Оружие: 0", text(main, R.id.tv_count_weapons));
        // The first cell of the case tab costs 120.
        assertEquals("Оружейный кейс CS:GO", text(cell(main, R.id.gridView, 0).findViewById(R.id.text)));
        assertEquals("120", text(cell(main, R.id.gridView, 0).findViewById(R.id.cost)));
    }

    @Test
    public void shopTabsShowKeysThenCasesWithTheServersPrices() throws Exception {
        player("0");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btn_keys).performClick();
        idle(1);
        // Cell 3 reads the bravo key at 140, and after switching back it reads the bravo case at
        // 90. The one-second idle lets each tab's reload finish before the cell is read.
        assertEquals("Operation Bravo Case Key", text(cell(main, R.id.gridView, 3).findViewById(R.id.text)));
        assertEquals("140", text(cell(main, R.id.gridView, 3).findViewById(R.id.cost)));
        main.findViewById(R.id.btn_case).performClick();
        idle(1);
        assertEquals("Operation Bravo Case", text(cell(main, R.id.gridView, 3).findViewById(R.id.text)));
        assertEquals("90", text(cell(main, R.id.gridView, 3).findViewById(R.id.cost)));
        assertTrue(dialogThreadsEnded());
    }

    @Test
    public void buyingTakesTheQuantityFromTheSeekBarAndChecksTheMoney() throws Exception {
        String nick = player("0");
        MainActivity main = open(MainActivity.class, null);
        cell(main, R.id.gridView, 0).findViewById(R.id.image).performClick();
        AlertDialog dialog = dialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(2);
        assertEquals("3, 360 $", text(dialog.findViewById(R.id.tv_count_items)));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Purchase complete", toast());
        assertEquals("640", text(main, R.id.tv_gomoney));
        assertEquals("Cases: 3", text(main, R.id.tv_count_cases));
        // The script's reply starts with the balance, followed by the case count.
        assertEquals("640:3:0:0", post("action=get_gomoney&nick=" + nick));

        cell(main, R.id.gridView, 0).findViewById(R.id.image).performClick();
        dialog = dialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(9);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Not enough money", toast());
        assertEquals("640", text(main, R.id.tv_gomoney));
    }

    @Test
    public void buyingWithoutAConnectionSaysSo() throws Exception {
        String nick = player("0");
        MainActivity main = open(MainActivity.class, null);
        cell(main, R.id.gridView, 0).findViewById(R.id.image).performClick();
        // Going offline after the dialog opens but before the button is pressed produces error
        // #001. The script still shows the untouched 1000 with nothing bought.
        offline();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("error #001", toast());
        assertEquals("1000:0:0:0", post("action=get_gomoney&nick=" + nick));
    }

    @Test
    public void theInterstitialShowsAtTheFifteenthCount() throws Exception {
        player("0");
        MainActivity main = open(MainActivity.class, null);
        SharedPreferences counter = context.getSharedPreferences(MainActivity.APP_START_COUNT, 0);
        // A stored count of 15 becomes 1 after the next profile click, while 3 becomes 4, so the
        // counter restarts once it reaches 15.
        counter.edit().putInt(MainActivity.APP_START_COUNT, 15).commit();
        main.findViewById(R.id.btn_profile).performClick();
        assertEquals(1, counter.getInt(MainActivity.APP_START_COUNT, 0));
        counter.edit().putInt(MainActivity.APP_START_COUNT, 3).commit();
        main.findViewById(R.id.btn_profile).performClick();
        assertEquals(4, counter.getInt(MainActivity.APP_START_COUNT, 0));
    }
}
