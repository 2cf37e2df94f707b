/*
 * Inflates one row layout per week and caches its three TextViews in a ViewHolder stored in the
 * view's tag. Each row is filled from the WeekEntry at the same position of the list passed in.
 * The adapter keeps its own reference to that list, so rows show whatever the list holds when they
 * are drawn.
 */
package online.dalvalor.numerologie3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for the lucky numbers: sets the title, the dates and the seven numbers of each week
 * in the given layout.
 */
class ChanceAdapter extends ArrayAdapter<WeekEntry> {

    private final int layoutRes;
    private final List<WeekEntry> items;
    private final LayoutInflater inflater;

    static class ViewHolder {
        TextView titleText;
        TextView datesText;
        TextView numbersText;
    }

    public ChanceAdapter(Context context, List<WeekEntry> items, int layoutRes) {
        super(context, layoutRes, items);
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (rowView == null) {
            rowView = inflater.inflate(layoutRes, null);
            holder = new ViewHolder();
            holder.titleText = rowView.findViewById(R.id.week_title);
            holder.datesText = rowView.findViewById(R.id.week_dates);
            holder.numbersText = rowView.findViewById(R.id.week_numbers);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        WeekEntry week = items.get(position);
        holder.titleText.setText(week.title);
        holder.datesText.setText(week.dates);
        // Two digits each, dashes between, as the printed report writes them: "07 — 12 — 03".
        StringBuilder numbers = new StringBuilder();
        for (int d = 0; d < week.dayValues.length; d++) {
            if (d > 0) numbers.append(" — ");
            // Locale.ENGLISH keeps ASCII digits under any default locale; %02d pads 7 to 07 but
            // leaves 100 as three digits.
            numbers.append(String.format(Locale.ENGLISH, "%02d", week.dayValues[d]));
        }
        holder.numbersText.setText(numbers.toString());
        return rowView;
    }
}
