/*
 * Grid adapter that draws each ImgItem as a title, a unit cost, a StatTrak badge and an image, and
 * turns a tap on the image into a purchase dialog. The tap inflates a seek bar for choosing a
 * quantity from 1 to 100. That choice is held in the adapter-wide fields count_items and
 * cost_items, which the Buy button sends in a buy_case_or_key request to R.string.script_url. On
 * "buy_ok" it edits the hosting activity's money, case and key counters in place, so the context
 * passed in must be an Activity.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridVA  extends ArrayAdapter<ImgItem> {
    private Context context;
    /**
     * The seek-bar view for the purchase dialog; it is replaced with a freshly inflated one on
     * every image tap.
     */
    View mView;
    LayoutInflater inflater;
    /**
     * The constructor stores the caller's list here, so refreshAdapter clears and refills the
     * caller's own list object.
     */
    private ArrayList<ImgItem> data = new ArrayList<>();
    private int layoutResourceId;
    /**
     * Quantity and total price of the pending purchase. They are shared by all rows, reset to 1
     * and the unit cost on each image tap, then updated by the seek bar.
     */
    int count_items = 1;
    int cost_items = 0;


    public GridVA(Context context, int layoutResourceId, ArrayList<ImgItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Follows the view-holder pattern: a recycled row keeps its child views in the tag, so
        // findViewById runs only when a row is first inflated.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // This cast, and the findViewById calls on purchase, require the adapter's context to
            // be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imageTitle = row.findViewById(R.id.text);
            holder.TV_case_cost = row.findViewById(R.id.cost);
            holder.image = row.findViewById(R.id.image);
            holder.iv_stattrak = row.findViewById(R.id.iv_stattrak);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final ImgItem item = data.get(position);

        holder.imageTitle.setText(item.getTitle());
        holder.image.setImageBitmap(item.getImage());
        holder.case_name = item.getCase_name();
        holder.TV_case_cost.setText(String.valueOf(item.getCase_cost()));
        holder.count_weapons = item.getCount_weapons();
        holder.lng = item.getlng();
        holder.nick = item.getnick();
        if (item.getIsStatTrak())holder.iv_stattrak.setVisibility(View.VISIBLE);
        else
            holder.iv_stattrak.setVisibility(View.INVISIBLE);

        String title = "";
        String btn_positive = "";
        String btn_negative = "";
        String for_name = "";
        // When lng is neither "0" nor "1", the dialog title, buttons and joining word stay empty.
        if (holder.lng.equals("0")){
            title = "You are buying";
            btn_positive = "Buy";
            btn_negative = "Cancel";
            for_name = " for ";
        }else if (holder.lng.equals("1")){
            title = "Вы покупаете";
            btn_positive = "Купить";
            btn_negative = "Отмена";
            for_name = " за ";
        }

        // A new builder is made on every bind and captured by this row's image listener, so each
        // dialog belongs to the most recent binding of its row.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.sb, null);
        // Uses the unit cost, not the chosen total. For example, an item "Alpha" costing 250 reads
        // "Alpha for 250 " followed by the dollar string.
        builder.setMessage(
                ""+item.getTitle()+for_name+
                        item.getCase_cost() +
                        " "+context.getResources().getString(R.string.dollar)).setTitle(title);
        builder.setPositiveButton(btn_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                // If no network reports CONNECTED, no request is made and "error #001" is shown.
                if(isOnline()){
                    String script_url = context.getResources().getString(R.string.script_url);
                    String response = "";
                    String urlParameters = "action=buy_case_or_key&nick=" + Encode.enc(item.getnick()) + "&cost=" + String.valueOf(item.getCase_cost())+
                            "&count_items="+String.valueOf(count_items)+"&cost_items="+String.valueOf(cost_items);
                    // The type is inferred from the item name. "case_weapon_alpha" becomes
                    // type=case with item_name "casealpha", and "alpha_key_name" becomes type=key
                    // with item_name "alpha". If the name matches neither, response stays empty
                    // and no branch below fires.
                    if (item.getCase_name().indexOf("case_weapon_")>-1)
                    {
                        response = POST.excutePost(script_url,urlParameters + "&type=case&item_name=" + (item.getCase_name().replace("_weapon_", "")));
                    }
                    else if (item.getCase_name().indexOf("_key_name")>-1){
                        response = POST.excutePost(script_url,urlParameters + "&type=key&item_name=" +  (item.getCase_name().replace("_key_name", "")));
                    }
                    if (response.equals("not_enough_money")){
                        if (item.getlng().equals("0")){
                            SHOW_MSG(context.getResources().getString(R.string.en_not_enough_money));
                        }else
                        if (item.getlng().equals("1")){
                            SHOW_MSG(context.getResources().getString(R.string.ru_not_enough_money));
                        }

                    }else if (response.equals("error2")){
                        SHOW_MSG("error #002");
                    }else if (response.equals("buy_ok")){


                        if (item.getlng().equals("0")){
                            SHOW_MSG(context.getResources().getString(R.string.en_buy_ok));
                        }else
                        if (item.getlng().equals("1")){
                            SHOW_MSG(context.getResources().getString(R.string.ru_buy_ok));
                        }

                        TextView tv_count_cases = ((Activity) context).findViewById(R.id.tv_count_cases);
                        TextView tv_count_keys = ((Activity) context).findViewById(R.id.tv_count_keys);
                        TextView tv_gomoney = ((Activity) context).findViewById(R.id.tv_gomoney);

                        // The counters are expected to read like "Cases: 3"; splitting on ": "
                        // gives the number at index 1.
                        String[] spl_cases = tv_count_cases.getText().toString().split(": ");
                        String[] spl_keys = tv_count_keys.getText().toString().split(": ");

                        // The money view must hold a plain integer, otherwise Integer.valueOf
                        // throws NumberFormatException.
                        int gomoney_old = Integer.valueOf(tv_gomoney.getText().toString());
                        if (item.getlng().equals("0")){
                            String en_case = context.getResources().getString(R.string.en_case);
                            String en_keys = context.getResources().getString(R.string.en_keys);
                            // Worked example: with a unit cost of 250 and seek progress 3,
                            // count_items is 4 and cost_items is 1000. Money of 1500 becomes 500,
                            // and "Cases: 3" becomes "Cases: 7".
                            tv_gomoney.setText(String.valueOf(gomoney_old - cost_items));
                            if (item.getCase_name().indexOf("case_weapon_")>-1)
                                tv_count_cases.setText(en_case + ": " + String.valueOf(Integer.valueOf(spl_cases[1]) + count_items));
                            else if (item.getCase_name().indexOf("_key_name")>-1)
                                tv_count_keys.setText(en_keys + ": " + String.valueOf(Integer.valueOf(spl_keys[1]) + count_items));

                        }else if (item.getlng().equals("1")){
                            String ru_case = context.getResources().getString(R.string.ru_case);
                            String ru_keys = context.getResources().getString(R.string.ru_keys);
                            tv_gomoney.setText(String.valueOf(gomoney_old - cost_items));
                            if (item.getCase_name().indexOf("case_weapon_")>-1)
                                tv_count_cases.setText(ru_case + ": " + String.valueOf(Integer.valueOf(spl_cases[1]) + count_items));
                            else if (item.getCase_name().indexOf("_key_name")>-1)
                                tv_count_keys.setText(ru_keys + ": " + String.valueOf(Integer.valueOf(spl_keys[1]) + count_items));

                        }
                    }
                }else{
                    SHOW_MSG("error #001");
                }
            }
        });
        builder.setNegativeButton(btn_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // Do nothing
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        holder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Inflating a new view on every tap keeps the builder from receiving a
                        // view that is still attached to an earlier dialog, because adding a view
                        // that already has a parent throws IllegalStateException.
                        if(mView.getParent() != null) {
                            mView = null;
                        }
                        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        mView = inflater.inflate(R.layout.sb, null);

                        final SeekBar sb = mView.findViewById(R.id.seekBar);
                        final TextView tv_count_items = mView.findViewById(R.id.tv_count_items);
                        String count_m = context.getResources().getString(R.string.dollar);
                        // Matches progress 0; onProgressChanged fires only once the bar moves, so
                        // the fields are also reset here.
                        tv_count_items.setText("1, " +item.getCase_cost() + " "+ count_m);
                        cost_items = item.getCase_cost();
                        count_items = 1;
                        // Progress runs from 0 to 99, and adding 1 gives a quantity from 1 to 100.
                        sb.setMax(99);
                        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                // For example, progress 2 with a unit cost of 250 shows "3, 750"
                                // followed by the dollar string and stores count 3 and cost 750.
                                tv_count_items.setText((i+1) + ", " +(item.getCase_cost()*(i+1)) + " " + context.getResources().getString(R.string.dollar));
                                count_items = i+1;
                                cost_items = item.getCase_cost()*(i+1);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {}

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {}
                        });
                        builder.setView(mView);
                        // Each tap creates and shows a new dialog from the same builder, using the
                        // view just inflated.
                        builder.show();
                    }
                });

        // Picasso replaces the bitmap set from the item once the image at images_url plus img_path
        // has loaded.
        Picasso.get().load(context.getResources().getString(R.string.images_url)+item.getimg_path()).into(holder.image);

        return row;
    }

    /**
     * Stored as each row's tag; holds the row's child views plus values copied from the item in
     * getView.
     */
    static class ViewHolder {
        TextView imageTitle;
        TextView TV_case_cost;
        String case_name;
        ImageView image;
        int case_cost;
        int count_weapons;
        String lng;
        String nick;
        ImageView iv_stattrak;
    }
    /**
     * Replaces the contents of the shared list in place and asks the grid to redraw.
     */
    public synchronized void refreshAdapter(ArrayList<ImgItem> list)   {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Same rule as ActLogin.isOnline: true if any reported network is CONNECTED, false if the
     * service or the list is missing or empty.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }
    public void SHOW_MSG(String str){
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.show();
    }
}
