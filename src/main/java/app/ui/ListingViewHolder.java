/*
 * Holds the views of one listing row so that an adapter can fill them without looking them up
 * again. The constructor finds each child once. Mileage and location each come from a sub-layout
 * that holds a value text and an icon text. The icon texts get fixed glyphs in a font loaded from
 * the app's assets.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.widget.NetworkImageView;

public final class ListingViewHolder extends RecyclerView.ViewHolder {
    public final View soldRibbon;
    public final NetworkImageView thumbnail;
    public final TextView title;
    public final TextView trim;
    public final TextView price;
    public final TextView mileage;
    public final TextView location;

    public ListingViewHolder(View view) {
        super(view);
        Context context = view.getContext();
        this.thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
        this.soldRibbon = view.findViewById(R.id.soldribbon);
        this.title = (TextView) view.findViewById(R.id.title);
        this.trim = (TextView) view.findViewById(R.id.trim);
        this.price = (TextView) view.findViewById(R.id.price);
        View mileageContainer = view.findViewById(R.id.mileage);
        View locationContainer = view.findViewById(R.id.location);
        // Both containers use the same child ids, so each lookup is made inside its own container
        // rather than on the whole row, where only one match would be found.
        this.mileage = (TextView) mileageContainer.findViewById(R.id.value);
        this.location = (TextView) locationContainer.findViewById(R.id.value);
        TextView mileageIcon = (TextView) mileageContainer.findViewById(R.id.icon);
        TextView locationIcon = (TextView) locationContainer.findViewById(R.id.icon);
        // Icon glyphs from the bundled icon font
        mileageIcon.setText("\ue004");
        locationIcon.setText("\ue005");
        // One typeface, created here from the asset file, is shared by both icons of this holder.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
        mileageIcon.setTypeface(typeface);
        locationIcon.setTypeface(typeface);
    }
}
