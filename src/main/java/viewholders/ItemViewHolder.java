/*
 * Inflates one item_row per holder and looks up its views once, so the list can bind the title,
 * number and button icons without searching the row again.
 */
package viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solterio.quran.ezzinahmed.R;

/**
 * One row of the recitation list: title, number, favourite and options buttons.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText, numberText;
    public LinearLayout rowLayout;
    public ImageView favoriteButton, optionsButton;

    public ItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_row, parent, false));
        // The casts fix the view types expected in item_row; a mismatch fails when the holder is
        // built rather than when a row is bound.
        rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
        titleText = (TextView) itemView.findViewById(R.id.title);
        numberText = (TextView) itemView.findViewById(R.id.number);
        favoriteButton = (ImageView) itemView.findViewById(R.id.favorite);
        optionsButton = (ImageView) itemView.findViewById(R.id.options);
    }
}
