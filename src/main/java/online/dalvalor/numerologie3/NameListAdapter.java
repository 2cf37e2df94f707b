package online.dalvalor.numerologie3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import androidx.core.content.res.ResourcesCompat;

import app.braridor.User;

/**
 * Adapter for the list of names: sets name, DoB and sex image
 * for each entry of the given layout.
 */
class NameListAdapter extends ArrayAdapter {

    private final int layoutRes;
    private final Context context;
    private final List<User> items;
    private final LayoutInflater inflater;

    /**
     * Holds a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    static class ViewHolder {
        TextView nameText;
        TextView dobText;
        ImageView sexImage;
    }

    public NameListAdapter(Context context, List<User> items, int layoutRes) {
        super(context, layoutRes, items);
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // A null convertView means there is no row to recycle. Otherwise it is a row this adapter
        // inflated, and its tag is its ViewHolder.
        if (rowView == null) {
            // Inflate the layout for this item
            rowView = inflater.inflate(layoutRes, null);
            // Create a view holder to improve performance
            holder = new ViewHolder();
            holder.nameText = rowView.findViewById(R.id.noms);
            holder.dobText = rowView.findViewById(R.id.dob);
            holder.sexImage = rowView.findViewById(R.id.img_sexe);
            // Attach the view holder to the item view
            rowView.setTag(holder);
        } else {
            // If the item view already has a view holder, use it
            holder = (ViewHolder) rowView.getTag();
        }
        // Set the data for this item
        User user = items.get(position);
        // items is the same list handed to the superclass, so position indexes it directly.
        holder.nameText.setText(user.getFullName());

        // set DoB
        holder.dobText.setText(user.getBirthDate());
        // set sex image
        String gender = user.sex;
        // Matching is exact and case-sensitive. Only "F" and "H" set an image, and null or any
        // other value clears it.
        if (gender != null && gender.compareTo("F") == 0) {
            Drawable im = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.female, null);
            holder.sexImage.setImageDrawable(im);
        } else if (gender != null && gender.compareTo("H") == 0) {
            Drawable im = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.male, null);
            holder.sexImage.setImageDrawable(im);
        } else {
            holder.sexImage.setImageDrawable(null);
        }
        return rowView;
    }

}
