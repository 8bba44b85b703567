/*
 * Holds the search and metadata that every row it creates is built over.
 */
package rowfactory;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import app.search.rows.SectionHeaderRow;

/** Makes rows over one search and its metadata. */
public final class RowFactory {
    public final SearchOptions search;
    public final VehicleMetadata metadata;

    public RowFactory(SearchOptions search, VehicleMetadata metadata) {
        this.search = search;
        this.metadata = metadata;
    }

    /** A header with the given title, or an untitled one for null. */
    public SectionHeaderRow sectionHeader(Integer titleRes) {
        // Null picks the untitled constructor; any other value goes in as the title's string
        // resource id.
        return titleRes == null ? new SectionHeaderRow(search, metadata)
                : new SectionHeaderRow(search, metadata, titleRes);
    }
}
