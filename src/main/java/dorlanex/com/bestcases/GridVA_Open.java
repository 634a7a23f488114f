/*
 * Shows the weapons obtained from a case as grid cells with title, image, StatTrak badge and a
 * background picked by weapon level, with no dialog or network action. Rows are recycled through a
 * ViewHolder kept as the row tag, and refreshAdapter replaces the contents of the list shared with
 * the ArrayAdapter base.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridVA_Open extends ArrayAdapter<ImgItem> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<ImgItem> data = new ArrayList<>();

    public GridVA_Open(Context context, int layoutResourceId, ArrayList<ImgItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A holder is created on every call; when the row is recycled it is replaced by the one
        // stored in the tag.
        ViewHolder holder = new ViewHolder();
        ImgItem item = data.get(position);
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The layout is always r_grid_weap_list, whatever layoutResourceId was passed to the
            // constructor.
            row = inflater.inflate(R.layout.r_grid_weap_list, parent, false);
            holder.imageTitle = row.findViewById(R.id.text);
            holder.image = row.findViewById(R.id.image);
            holder.LL = row.findViewById(R.id.LL);
            holder.iv_stattrak = row.findViewById(R.id.iv_stattrak);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.imageTitle.setText(item.getTitle());
        holder.image.setImageBitmap(item.getImage());

        if (item.getIsStatTrak()) {
            holder.iv_stattrak.setVisibility(View.VISIBLE);
        } else {
            holder.iv_stattrak.setVisibility(View.INVISIBLE);
        }
        // Only levels 1 to 5 set a background; any other value keeps whatever the recycled row
        // showed before.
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
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        Picasso.get()
                .load(context.getResources().getString(R.string.images_url) + item.getimg_path())
                .into(holder.image);
        return row;
    }

    /**
     * Clears and refills the shared backing list, then redraws; passing that same list leaves it
     * empty.
     */
    public synchronized void refreshAdapter(ArrayList<ImgItem> news) {
        data.clear();
        data.addAll(news);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView imageTitle;
        ImageView image;
        LinearLayout LL;
        int weapon_lvl;
        ImageView iv_stattrak;
    }

}
