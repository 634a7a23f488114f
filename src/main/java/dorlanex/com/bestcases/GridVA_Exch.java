/*
 * Binds exchange listings into grid cells and turns a tap on a cell's image into a confirm dialog
 * that either withdraws the user's own listing or buys someone else's. getView reuses cell views
 * through a ViewHolder stored as the row tag, fills text, rank icon, StatTrak badge and a
 * background chosen by weapon level, then builds a fresh AlertDialog.Builder for that item. The
 * positive button posts a form-encoded request to the script_url resource through POST.excutePost,
 * asks the hosting ActExch to reload the matching list, and shows a toast based on the reply. The
 * list passed in is shared with the ArrayAdapter base, and refreshAdapter replaces its contents in
 * place.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class GridVA_Exch extends ArrayAdapter<ImgItemExch> {
    private Context context;
    private int layoutResourceId;
    /**
     * Replaced by the constructor with the same list handed to super, so changes made by
     * refreshAdapter are what the base adapter counts and returns.
     */
    private ArrayList<ImgItemExch> data = new ArrayList<>();

    public GridVA_Exch(Context context, int layoutResourceId, ArrayList<ImgItemExch> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Every call rebinds all visible fields and rebuilds the dialog, because a recycled row still
     * shows the previous item's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The cast requires the adapter to be created with an Activity as context; the dialog
            // callbacks below further require that Activity to be an ActExch.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imageTitle = row.findViewById(R.id.text);
            holder.TV_case_cost = row.findViewById(R.id.cost);
            holder.image = row.findViewById(R.id.image);
            holder.LL = row.findViewById(R.id.LL);
            holder.price = row.findViewById(R.id.cost);
            holder.nick = row.findViewById(R.id.tv_seller_name);
            holder.IV_rang_img = row.findViewById(R.id.IV_rang_img);
            holder.iv_stattrak = row.findViewById(R.id.iv_stattrak);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Resolved from the shared list on every bind, so the listener closures capture this
        // position's item rather than whatever the recycled row held before.
        final ImgItemExch item = data.get(position);
        String title = item.getTitle();
        // The StatTrak prefix goes into the local title only, which is then reused for the dialog
        // heading.
        if (item.getIsStatTrak()) {
            title = context.getResources().getString(R.string.stattrak) + item.getTitle();
        }
        holder.imageTitle.setText(title);
        
        
        // Defaults: if lng is neither "0" nor "1", the heading stays empty and both button labels
        // are cleared.
        String buy_dialog_msg = "";
        String cancel_text = "Отмена";
        String button_text;
        holder.case_name = item.getCase_name();
        // TV_case_cost and price are both looked up from R.id.cost, so they are the same TextView
        // and the price text set below replaces this value.
        holder.TV_case_cost.setText(String.valueOf(item.getCase_cost()));
        
        
        holder.count_weapons = item.getCount_weapons();
        
        holder.lng = item.getlng();
        holder.nick.setText(item.getnick());
        holder.price.setText(item.getPrice());
        // The rank icon is found by resource name, e.g. rang 3 looks up the drawable named "r3" in
        // this package.
        holder.IV_rang_img.setImageResource(context.getResources().getIdentifier("r" + item.getRang(), "drawable", context.getPackageName()));
        if (item.getIsStatTrak()){
            holder.iv_stattrak.setVisibility(View.VISIBLE);
        } else {
            holder.iv_stattrak.setVisibility(View.INVISIBLE);
        }


        // An item whose seller nick equals the current nick belongs to the user, so the button
        // withdraws it; otherwise it buys. lng "0" gives English labels and "1" Russian ones, e.g.
        // title "AK", price "5", lng "0" gives the heading "AK for 5 " followed by the dollar
        // string.
        if (item.getnick().equals(item.getCurrentNick())) {
            if (!holder.lng.equals("0")) {
                if (holder.lng.equals("1")) {
                    buy_dialog_msg = title + " за " + item.getPrice() + " " + context.getResources().getString(R.string.dollar);
                    button_text = "Снять с продажи";
                } else {
                    button_text = "";
                    cancel_text = "";
                }
            } else {
                buy_dialog_msg = title + " for " + item.getPrice() + " " + context.getResources().getString(R.string.dollar);
                button_text = "Out of stock";
                cancel_text = "Cancel";
            }
        } else {
            if (!holder.lng.equals("0")) {
                if (holder.lng.equals("1")) {
                    buy_dialog_msg = title + " за " + item.getPrice() + " " + context.getResources().getString(R.string.dollar);
                    button_text = "Купить";
                } else {
                    button_text = "";
                    cancel_text = "";
                }
            } else {
                buy_dialog_msg = title + " for " + item.getPrice() + " " + context.getResources().getString(R.string.dollar);
                button_text = "Buy";
                cancel_text = "Cancel";
            }
        }


        // A new builder per bind; the image click listener below shows a dialog from it, so it
        // always reflects the item bound last.
        final AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(buy_dialog_msg); // заголовок
        ad.setPositiveButton(button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

                // With no connected network, only a generic error toast is shown and nothing is
                // sent.
                if (isOnline()) {
                    if (item.getnick().equals(item.getCurrentNick())) {
                        String url = context.getResources().getString(R.string.script_url);
                        // Only the nick goes through Encode.enc; the id is appended as is.
                        String urlParameters = "action=out_of_stock&nick=" + Encode.enc(item.getCurrentNick()) + "&id=" + item.getID();
                        String out_of_stock = POST.excutePost(url, urlParameters);

                        // The list is reloaded whatever the server replied, choosing the tab by
                        // item kind and falling back to the user's own items.
                        if (item.getIsCase()) {
                            ((ActExch) context).get_items("get_ex_cases");
                        } else if (item.getIsKeys()) {
                            ((ActExch) context).get_items("get_ex_keys");
                        } else if (item.getIsWeapon()) {
                            ((ActExch) context).get_items("get_ex_weapons");
                        } else {
                            ((ActExch) context).get_my_items();
                        }


                        // Only an exact "ok" reply gives feedback; any other reply is silent, and
                        // a lng other than "0" or "1" shows no toast.
                        if (out_of_stock.equals("ok")) {
                            if (item.getlng().equals("0")) {
                                SHOW_MSG(context.getResources().getString(R.string.en_delete_exchange));
                            } else if (item.getlng().equals("1")) {
                                SHOW_MSG(context.getResources().getString(R.string.ru_delete_exchange));
                            }
                        }

                    } else {
                        String url = context.getResources().getString(R.string.script_url);
                        // Both nicks are passed through Encode.enc, while price, id and the value
                        // from GetIMEI.get are appended unencoded.
                        String urlParameters = "action=buy_exchange&price=" + item.getPrice() + "&nick_sold=" + Encode.enc(item.getnick()) + "&nick_buy=" + Encode.enc(item.getCurrentNick()) + "&id=" + item.getID() + "&imei=" + GetIMEI.get(context);
                        String buy = POST.excutePost(url, urlParameters);

                        if (item.getIsCase()) {
                            ((ActExch) context).get_items("get_ex_cases");
                        } else if (item.getIsKeys()) {
                            ((ActExch) context).get_items("get_ex_keys");
                        } else if (item.getIsWeapon()) {
                            ((ActExch) context).get_items("get_ex_weapons");
                        } else {
                            ((ActExch) context).get_my_items();
                        }

                        // Replies other than "ok" and "not_enough_money" show no toast.
                        if (buy.equals("ok")) {
                            if (item.getlng().equals("0")) {
                                SHOW_MSG(context.getResources().getString(R.string.en_buy_exchange_ok));
                            } else if (item.getlng().equals("1")) {
                                SHOW_MSG(context.getResources().getString(R.string.ru_buy_exchange_ok));
                            }
                        } else if (buy.equals("not_enough_money")) {
                            if (item.getlng().equals("0")) {
                                SHOW_MSG(context.getResources().getString(R.string.en_not_enough_money));
                            } else if (item.getlng().equals("1")) {
                                SHOW_MSG(context.getResources().getString(R.string.ru_not_enough_money));
                            }
                        }
                    }
                } else {
                    SHOW_MSG("error #001");
                }
            }
        });
        ad.setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        // Tapping outside or back closes the dialog with no action, like the negative button.
        ad.setCancelable(true);
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });


        // Levels 0 to 5 map to backgrounds; any other value leaves the background the recycled row
        // already had.
        if (item.getWeapon_lvl() == 0) {
            holder.LL.setBackgroundResource(R.drawable.gr);
        } else if (item.getWeapon_lvl() == 1) {
            holder.LL.setBackgroundResource(R.drawable.gr1);
        } else if (item.getWeapon_lvl() == 2) {
            holder.LL.setBackgroundResource(R.drawable.gr2);
        } else if (item.getWeapon_lvl() == 3) {
            holder.LL.setBackgroundResource(R.drawable.gr3);
        } else if (item.getWeapon_lvl() == 4) {
            holder.LL.setBackgroundResource(R.drawable.gr4);
        } else if (item.getWeapon_lvl() == 5) {
            holder.LL.setBackgroundResource(R.drawable.gr_knife);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.show();
            }
        });

        // Picasso loads from the images_url resource plus the item's relative path; loading into
        // the same ImageView replaces any pending request from the row's previous item.
        Picasso.get()
                .load(context.getResources().getString(R.string.images_url) + item.getimg_path())
                .into(holder.image);
        return row;
    }

    /**
     * Clears and refills the shared list, then notifies the view. Passing the adapter's own list
     * would empty it, since clear runs before addAll. The lock only orders calls on this adapter.
     */
    public synchronized void refreshAdapter(ArrayList<ImgItemExch> news) {
        data.clear();
        data.addAll(news);
        notifyDataSetChanged();
    }


    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a missing
     * service or null array gives false.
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
     * Long-duration toast shown with the adapter's context.
     */
    public void SHOW_MSG(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Per-row cache of looked-up views, stored with setTag so recycled rows skip findViewById; the
     * string and int fields are copied from the item on each bind.
     */
    static class ViewHolder {
        String case_name, lng;
        TextView imageTitle;
        TextView TV_case_cost;
        ImageView image;
        int case_cost, count_weapons;
        LinearLayout LL;
        TextView price;
        TextView nick;
        ImageView IV_rang_img;
        ImageView iv_stattrak;


        ActExch ex_act;
    }

}
