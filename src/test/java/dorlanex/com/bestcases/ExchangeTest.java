package dorlanex.com.bestcases;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExchangeTest extends AppTest {
    /**
     * Opening from the main screen's button and then following the started intent gives the
     * exchange the same intent that the app itself builds.
     */
    ActExch exchange() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btn_exchange).performClick();
        return (ActExch) next(main);
    }

    /** The grid cell of this seller's lot. */
    static View lot(ActExch exchange, String seller) {
        GridView grid = exchange.findViewById(R.id.gv_ex);
        // A grid with no adapter yields null instead of throwing, so a caller chaining
        // findViewById on the result fails at that point.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View cell = cell(exchange, R.id.gv_ex, i);
            if (text(cell.findViewById(R.id.tv_seller_name)).equals(seller)) return cell;
        }
        return null;
    }

    /** Puts up for sale the first item of this kind that the seller holds. */
    String sell(String seller, String kind, String price) {
        // The inventory reply is split on colons and its last field is taken as the item id. With
        // limit=1 only the first item of that kind is sold.
        String[] held = post("action=get_inv_" + kind + "&nick=" + seller + "&limit=1").split(":");
        return post("action=sell_item_start&nick_sold=" + seller + "&item_id=" + held[held.length - 1] + "&item_price=" + price + "&imei=0");
    }

    @Test
    public void theSellPopupChecksThePriceAndListsTheItem() throws Exception {
        String nick = player("0");
        // A single bravo_case makes it the first inventory cell, which is the one inventoryCase
        // opens.
        post("action=buy_case_or_key&nick=" + nick + "&type=case&item_name=bravo_case&count_items=1");
        // The negative button of the case dialog leads to the exchange with the sell popup shown
        // over it.
        ActExch exchange = (ActExch) inventoryCase(AlertDialog.BUTTON_NEGATIVE);

        assertEquals("Operation Bravo Case", text(popup(R.id.weap_name)));
        // The rejected prices are empty, a lone minus sign, zero, 100000000, and a ten-digit value
        // beyond int range. Each must give the same toast and list nothing, as the script's
        // "nosold" reply confirms next.
        for (String wrong : new String[]{"", "-", "0", "100000000", "9999999999"}) {
            ((TextView) popup(R.id.tv_item_price)).setText(wrong);
            popup(R.id.btn_sell_start).performClick();
            assertEquals("Wrong price", toast());
        }
        assertEquals("nosold", post("action=get_ex_my_items&nick=" + nick));
        ((TextView) popup(R.id.tv_item_price)).setText("250");
        popup(R.id.btn_sell_start).performClick();
        // Advancing the main looper one second lets the work that follows the sale run before the
        // popup and the grid are checked.
        idle(1);
        assertNull(popup(R.id.btn_sell_start));
        assertEquals("250", text(lot(exchange, nick).findViewById(R.id.cost)));
        // The listed case has left the inventory, so even a 1000-item request comes back empty.
        assertEquals("", post("action=get_inv_cases&nick=" + nick + "&limit=1000"));
    }

    @Test
    public void theExchangeListsMyItemsCasesKeysAndWeapons() throws Exception {
        // The seller lists one case, one key and one StatTrak weapon.
        String seller = player("0");
        post("action=buy_case_or_key&nick=" + seller + "&type=case&item_name=bravo_case&count_items=1");
        post("action=buy_case_or_key&nick=" + seller + "&type=key&item_name=gamma_case&count_items=1");
        post("action=give_weapon&nick=" + seller + "&casename=chroma_case&weaponid=3&isstattrak=1&weap_lvl=3");
        sell(seller, "cases", "300");
        sell(seller, "keys", "200");
        sell(seller, "weapons", "900");
        // A second, fresh player becomes the logged-in one, so their own empty lot list produces
        // the toast when the exchange opens.
        player("0");
        ActExch exchange = exchange();
        assertEquals("You are selling nothing", toast());

        exchange.findViewById(R.id.btn_ex_cases).performClick();
        View lot = lot(exchange, seller);
        assertEquals("Operation Bravo Case", text(lot.findViewById(R.id.text)));
        assertEquals("300", text(lot.findViewById(R.id.cost)));
        // The rank icon must have been loaded into the cell as a drawable.
        assertNotNull(((ImageView) lot.findViewById(R.id.IV_rang_img)).getDrawable());
        exchange.findViewById(R.id.btn_ex_keys).performClick();
        assertEquals("Gamma Case Key", text(lot(exchange, seller).findViewById(R.id.text)));
        exchange.findViewById(R.id.btn_ex_weapons).performClick();
        lot = lot(exchange, seller);
        // On the exchange the weapon name and skin are joined with " | ". The profile's inventory
        // cell puts them on separate lines instead.
        assertEquals("StatTrak™ Rifle | Purple Haze", text(lot.findViewById(R.id.text)));
        assertEquals(View.VISIBLE, lot.findViewById(R.id.iv_stattrak).getVisibility());

        exchange.findViewById(R.id.btn_ex_my_items).performClick();
        // The player sells nothing, so the grid is left without any adapter.
        assertNull(((GridView) exchange.findViewById(R.id.gv_ex)).getAdapter());
        // The "please wait" threads started by the tab clicks must have ended before the screen is
        // left.
        assertTrue(dialogThreadsEnded());
        exchange.findViewById(R.id.btn_ex_back).performClick();
        assertTrue(exchange.isFinishing());
    }

    @Test
    public void anotherPlayersLotIsBoughtWhenTheMoneyIsEnough() throws Exception {
        // Both players start with 1000. The seller spends 90 on the bravo case, leaving 910, and
        // gets the weapon for free.
        String seller = player("0");
        post("action=buy_case_or_key&nick=" + seller + "&type=case&item_name=bravo_case&count_items=1");
        post("action=give_weapon&nick=" + seller + "&casename=chroma_case&weaponid=5&isstattrak=0&weap_lvl=5");
        sell(seller, "cases", "300");
        sell(seller, "weapons", "5000");
        String buyer = player("0");
        ActExch exchange = exchange();

        // The 5000 weapon is refused because the buyer holds only 1000.
        exchange.findViewById(R.id.btn_ex_weapons).performClick();
        lot(exchange, seller).findViewById(R.id.image).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Not enough money", toast());

        exchange.findViewById(R.id.btn_ex_cases).performClick();
        lot(exchange, seller).findViewById(R.id.image).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Bought on the exchange", toast());
        assertTrue(post("action=get_inv_cases&nick=" + buyer + "&limit=1000").startsWith("bravo_case:"));
        // The reply starts with the balance and then the case count. The seller's 910 plus the 300
        // price makes 1210, and the buyer keeps 1000 − 300 = 700 with one case.
        assertEquals("1210:0:0:0", post("action=get_gomoney&nick=" + seller));
        assertEquals("700:1:0:0", post("action=get_gomoney&nick=" + buyer));
    }

    @Test
    public void aSellerWithdrawsTheirOwnLot() throws Exception {
        String seller = player("0");
        post("action=buy_case_or_key&nick=" + seller + "&type=key&item_name=gamma_case&count_items=1");
        sell(seller, "keys", "200");
        ActExch exchange = exchange();
        // Here the seller opens their own lot, so the dialog offers withdrawal instead of
        // purchase.
        lot(exchange, seller).findViewById(R.id.image).performClick();
        AlertDialog dialog = dialog();
        // For an own lot, the positive button is labelled "Out of stock" and takes the lot off the
        // exchange.
        assertEquals("Out of stock", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Taken off the exchange", toast());
        assertEquals("nosold", post("action=get_ex_my_items&nick=" + seller));
        // The withdrawn key returns to the seller's inventory.
        assertTrue(post("action=get_inv_keys&nick=" + seller + "&limit=1000").startsWith("gamma_case:"));
    }
}
