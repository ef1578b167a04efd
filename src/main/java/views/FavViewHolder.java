/*
 * Inflates one fav_row and keeps its number, name, play and delete views for the favourites list
 * to bind and wire.
 */
package views;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solterio.quran.ezzinahmed.R;

/**
 * One row of the favourites screen: number, name, play and delete buttons.
 */
public class FavViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText, countText;
    public ImageView playButton, deleteButton;

    public FavViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false: the RecyclerView adds the row itself, and the parent only
        // supplies the layout parameters.
        super(inflater.inflate(R.layout.fav_row, parent, false));
        nameText = (TextView) itemView.findViewById(R.id.name);
        countText = (TextView) itemView.findViewById(R.id.count);
        playButton = (ImageView) itemView.findViewById(R.id.play);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete);
    }
}
