/*
 * A horizontal LinearLayout split into equal-width vertical columns, whose number comes from a
 * no-namespace "columnCount" attribute (default 1). The columns are built once in the constructor.
 * Calling setColumnCount later only changes the stored count, which addColumns reads to decide
 * which column gets the last-column padding.
 */
package ca.valrivo.carpagesconsumer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import util.DisplayUtils;

public final class StackView extends LinearLayout {
	public int columnCount = 1;
	public int nextColumn;


	public StackView(Context context, AttributeSet attrs) {
		super(context, attrs);

        this.setOrientation(HORIZONTAL);
        // attrs is dereferenced without a null check, so the view must be created with attributes,
        // as when inflated from XML.
        this.setColumnCount(attrs.getAttributeIntValue(null, "columnCount", this.columnCount));

        addColumns(this.columnCount);
	}

	public final void addColumns(final int aDesiredColumns) {
		final Context context = this.getContext();
		for (int c = 0; c < aDesiredColumns; c += 1) {
			final LinearLayout column = new LinearLayout(context);
			column.setOrientation(VERTICAL);

			int gapSize = DisplayUtils.dpToPx(context, 2);

			// Only inner edges get the 2 dp gap: the first column pads right, the last pads left,
			// and the middle ones pad both, so neighbours sit 4 dp apart. With a single column, c
			// == 0 matches first, giving right padding only.
			if (c == 0) {
				column.setPadding(0, 0, gapSize, 0);
			} else if (c == this.columnCount - 1) {
				column.setPadding(gapSize, 0, 0, 0);
			} else {
				column.setPadding(gapSize, 0, gapSize, 0);
			}

			// Width 0 with weight 1 gives every column an equal share of the row's width.
			addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	public final void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

}
