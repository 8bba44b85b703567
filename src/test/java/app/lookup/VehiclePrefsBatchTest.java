/*
 * Checks that the recent and bookmark batches list the vehicle ids saved in preferences and fetch
 * them from StubServer in pages of ten. The ids helper loads pages until none remain, as scrolling
 * through the list would, and then reads the collected ids.
 */
package app.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VehiclePrefsBatchTest {
    /** Loads every batch, as the footer row does, and answers the ids in order. */
    static List<String> ids(VehicleSummary.VehicleBatch batch) throws Exception {
        // Each loadNextBatch call fetches one page and adds it to batch.vehicles, so the list
        // holds every page once the loop ends.
        while (batch.hasMoreBatches()) {
            VehicleSummary.VehicleBatch.loadNextBatch(batch);
        }
        List<String> ids = new ArrayList<>();
        for (VehicleSummary vehicle : batch.vehicles) {
            ids.add(vehicle.id);
        }
        return ids;
    }

    @Test
    public void recentAndBookmarkBatchesListTheSavedIdsInPagesOfTen() throws Exception {
        StubServer.start();
        String recent = "1013,1012,1011,1010,1009,1008,1007,1006,1005,1004,1003";
        VehiclePrefs.prefs.edit().putString("recent_vehicles", recent)
                .putString("bookmarked_vehicles", "1002").commit();
        VehiclePrefs.INSTANCE.load();
        // Adding 1001 after load puts it at the front, giving twelve ids.
        VehiclePrefs.recents.add("1001");
        VehicleSummary.RecentBatch recents = new VehicleSummary.RecentBatch();
        assertEquals("1001," + recent, String.join(",", ids(recents)));
        // Twelve ids at ten per page need two pages, so pageIndex ends at 2.
        assertEquals(2, recents.pageIndex);
        assertEquals(List.of("1002"), ids(new VehicleSummary.BookmarkBatch()));
        // With the bookmarks emptied, a new bookmark batch has nothing to load.
        VehiclePrefs.bookmarks.parse("");
        assertFalse(new VehicleSummary.BookmarkBatch().hasMoreBatches());
    }
}
