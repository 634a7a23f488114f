/*
 * Binds the user's inventory items into grid cells and gives each cell a dialog whose buttons
 * depend on the item kind: cases can be opened or put on sale, keys put on sale, and weapons put
 * on sale or deleted. getView caches cell views in a ViewHolder kept as the row tag, copies some
 * item fields into it, sets English or Russian labels from the item's lng code, and picks a
 * background by weapon level. Opening and selling start ActCaseOpen or ActExch with the item's
 * fields as intent extras; deletion posts to the script_url resource and asks the hosting ActProf
 * to reload weapons. refreshAdapter swaps the contents of the shared backing list in place.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridVA_Inv extends ArrayAdapter<ImgItem> {
    private Context context;
    private int layoutResourceId;
    /**
     * Replaced in the constructor by the caller's list, the same one given to super, so it is the
     * adapter's real backing store.
     */
    private ArrayList<ImgItem> data = new ArrayList<>();

    public GridVA_Inv(Context context, int layoutResourceId, ArrayList<ImgItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Rebuilds text, badge, dialog and background on every call because rows are recycled between
     * positions.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            // Inflating needs the context to be an Activity; the delete action further casts it to
            // ActProf.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imageTitle = row.findViewById(R.id.text);
            holder.image = row.findViewById(R.id.image);
            holder.iv_stattrak = row.findViewById(R.id.iv_stattrak);
            holder.LL = row.findViewById(R.id.LL);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The final local lets the dialog listeners capture this row's item and position.
        final ImgItem item = data.get(position);
        holder.imageTitle.setText(item.getTitle());
        // Shows the item's stored bitmap first; the Picasso load at the end replaces it once the
        // remote image arrives.
        holder.image.setImageBitmap(item.getImage());

        holder.case_name = item.getCase_name();
        holder.count_weapons = item.getCount_weapons();

        holder.lng = item.getlng();
        holder.nick = item.getnick();

        if (item.getIsStatTrak()) {
            holder.iv_stattrak.setVisibility(View.VISIBLE);
        } else {
            holder.iv_stattrak.setVisibility(View.INVISIBLE);
        }


        // button labels in the item's language
        String open_text = "";
        String sell_text = "";
        String cancel_text = "";
        String delete_text = "";
        // lng "0" gives English labels and "1" Russian ones; any other value leaves all four
        // labels empty.
        if (holder.lng.equals("0")) {
            open_text = "Open";
            sell_text = "Sell on exchange";
            cancel_text = "Cancel";
            delete_text = "Delete";
        } else if (holder.lng.equals("1")) {
            open_text = "Открыть";
            sell_text = "Продать на бирже";
            cancel_text = "Отмена";
            delete_text = "Удалить";
        }


        // A new builder per bind, so the dialog shown by the image click matches the item
        // currently in this row.
        final AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(item.getTitle());  // заголовок
        // Kinds are checked in order case, keys, weapon; an item flagged as none of them gets a
        // dialog with only its title and no buttons.
        if (item.getIsCase()) {
            ad.setPositiveButton(open_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    // Opening a case hands nick, id, lng, case name, title and weapon count to
                    // ActCaseOpen, with the title passed as case_name_rus.
                    Intent intent = new Intent(context, ActCaseOpen.class);
                    intent.putExtra("nick", item.getnick());
                    intent.putExtra("id", item.getID());
                    intent.putExtra("lng", item.getlng());
                    intent.putExtra("case_name", item.getCase_name());
                    intent.putExtra("case_name_rus", item.getTitle());
                    intent.putExtra("count_weapons", item.getCount_weapons());
                    context.startActivity(intent);
                }
            });
            ad.setNeutralButton(cancel_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            ad.setNegativeButton(sell_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    // Selling starts ActExch in sell mode with the item's kind flags; the grid
                    // position is passed as a String under "item".
                    Intent intent_exch = new Intent(context, ActExch.class);
                    intent_exch.putExtra("sellitem", true);
                    intent_exch.putExtra("id", item.getID());
                    intent_exch.putExtra("lng", item.getlng());
                    intent_exch.putExtra("case_name", item.getCase_name());
                    intent_exch.putExtra("case_name_rus", item.getTitle());
                    intent_exch.putExtra("item", String.valueOf(position));
                    intent_exch.putExtra("isCase", item.getIsCase());
                    intent_exch.putExtra("isKeys", item.getIsKeys());
                    intent_exch.putExtra("isWeapon", item.getIsWeapon());
                    intent_exch.putExtra("isStatTrak", item.getIsStatTrak());
                    intent_exch.putExtra("count_weapons", item.getCount_weapons());
                    context.startActivity(intent_exch);
                }
            });

            ad.setCancelable(true);
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else if (item.getIsKeys()) {
            // Keys only offer selling, so the sell action takes the positive slot and cancel the
            // negative one.
            ad.setPositiveButton(sell_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    Intent intent = new Intent(context, ActExch.class);
                    intent.putExtra("sellitem", true);
                    intent.putExtra("id", item.getID());
                    intent.putExtra("lng", item.getlng());
                    intent.putExtra("case_name", item.getCase_name());
                    intent.putExtra("case_name_rus", item.getTitle());
                    intent.putExtra("item", String.valueOf(position));
                    intent.putExtra("isCase", item.getIsCase());
                    intent.putExtra("isKeys", item.getIsKeys());
                    intent.putExtra("isWeapon", item.getIsWeapon());
                    intent.putExtra("isStatTrak", item.getIsStatTrak());
                    intent.putExtra("count_weapons", item.getCount_weapons());
                    context.startActivity(intent);
                }
            });

            ad.setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });

            ad.setCancelable(true);
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else if (item.getIsWeapon()) {
            // Weapons place sell in the positive slot, delete in the neutral slot and cancel in
            // the negative slot.
            ad.setPositiveButton(sell_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    Intent intent = new Intent(context, ActExch.class);
                    intent.putExtra("sellitem", true);
                    intent.putExtra("id", item.getID());
                    intent.putExtra("lng", item.getlng());
                    intent.putExtra("case_name", item.getCase_name());
                    intent.putExtra("case_name_rus", item.getTitle());
                    intent.putExtra("item", String.valueOf(position));
                    intent.putExtra("isCase", item.getIsCase());
                    intent.putExtra("isKeys", item.getIsKeys());
                    intent.putExtra("isWeapon", item.getIsWeapon());
                    intent.putExtra("isStatTrak", item.getIsStatTrak());
                    intent.putExtra("count_weapons", item.getCount_weapons());
                    context.startActivity(intent);
                }
            });
            // Deletion resets two ActProf flags, posts delete_item with the item id, ignores the
            // reply, and then asks ActProf to reload the weapon list.
            ad.setNeutralButton(delete_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    ((ActProf) context).btn_weapon_active = false;
                    ((ActProf) context).click_weapons = false;
                    String url = context.getResources().getString(R.string.script_url);
                    String urlParameters = "action=delete_item&item_id=" + item.getID();
                    POST.excutePost(url, urlParameters);
                    ((ActProf) context).get_inv_weapons_after_delete();
                }
            });
            ad.setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            ad.setCancelable(true);
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
        }


        // Levels 1 to 5 get their own backgrounds and every other value falls back to gr, so a
        // recycled row never keeps the previous item's background.
        if (item.getWeapon_lvl() == 1) {
            holder.LL.setBackgroundResource(R.drawable.gr1);
        } else if (item.getWeapon_lvl() == 2) {
            holder.LL.setBackgroundResource(R.drawable.gr2);
        } else if (item.getWeapon_lvl() == 3) {
            holder.LL.setBackgroundResource(R.drawable.gr3);
        } else if (item.getWeapon_lvl() == 4) {
            holder.LL.setBackgroundResource(R.drawable.gr4);
        } else if (item.getWeapon_lvl() == 5) {
            holder.LL.setBackgroundResource(R.drawable.gr_knife);
        } else {
            holder.LL.setBackgroundResource(R.drawable.gr);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.show();
            }
        });


        // The remote image comes from the images_url resource plus the item's relative path.
        Picasso.get()
                .load(context.getResources().getString(R.string.images_url) + item.getimg_path())
                .into(holder.image);
        return row;
    }

    /**
     * Clears and refills the list shared with the base adapter, then redraws. Passing that same
     * list would leave it empty because clear runs first.
     */
    public synchronized void refreshAdapter(ArrayList<ImgItem> news) {
        data.clear();
        data.addAll(news);
        notifyDataSetChanged();
    }

    /**
     * True if any network from getAllNetworkInfo is CONNECTED; false when the service or the array
     * is null.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows msg as a long toast.
     */
    public void SHOW_MSG(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Row cache stored as the view tag; nick, lng, case_name and count_weapons are overwritten
     * from the item on each bind.
     */
    static class ViewHolder {
        String nick, id, lng, case_name;
        TextView imageTitle;
        ImageView image;
        LinearLayout LL;
        ImageView iv_stattrak;
        int count_weapons;
    }

}
