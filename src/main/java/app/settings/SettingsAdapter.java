/*
 * A row carries the shared search and metadata as public fields for subclasses to read in
 * bindView, and reports its option through getOption. The outer class only groups the row type;
 * its private constructor stops instances.
 */
package app.settings;

import android.view.View;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;

/** Holds the base of the search screen's rows. */
public final class SettingsAdapter {

    private SettingsAdapter() {
    }

    /**
     * One row of the search list. It binds its option of the shared search into a view inflated
     * from getLayoutId; rows of one view type share one layout.
     */
    public abstract static class SettingsRow {
        public SearchOptions search;
        public VehicleMetadata metadata;
        /** The option this row edits, or null for a row that edits none. */
        public SearchOption boundOption;

        public SettingsRow(SearchOptions search, VehicleMetadata metadata) {
            this.search = search;
            this.metadata = metadata;
        }

        /**
         * Returns the view it was given after filling it in, as YearRangeRow does.
         */
        public abstract View bindView(View view);

        public abstract int getViewType();

        public abstract int getLayoutId();

        public SearchOption getOption() {
            return boundOption;
        }
    }
}
