package scene.head;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galrenex.business.scene.R;

import java.util.List;

/**
 * Backs an adapter view of head images, loading each item with Glide into a recycled row and
 * marking one selected position. Items are an untyped list passed to Glide's load as they are.
 * selectedPosition starts at 0; setSelectedPosition only stores the value, so a redraw such as
 * notifyDataSetChanged is needed for the marker to move.
 */
public class HeadAdapter extends BaseAdapter {
    private Context context;
    private List items;

    private int selectedPosition = 0;

    public HeadAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // items must be non-null; a null list makes this throw.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.quec_scene_head_item, null);
            viewHolder = new ViewHolder();
            viewHolder.selectIcon = convertView.findViewById(R.id.iv_select);
            viewHolder.headIcon = convertView.findViewById(R.id.iv_head);
            // Stores the holder on the row so a recycled view skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context)
                .load(items.get(position))
                .into(viewHolder.headIcon);

        // Both branches set visibility because a recycled row may still show the marker from its
        // earlier position.
        if (selectedPosition == position){
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.selectIcon.setBackgroundResource(R.drawable.quec_scene_head_bg);
        }else{
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView selectIcon;
        ImageView headIcon;
    }
}
