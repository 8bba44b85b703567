/*
 * Drives MainActivity under Robolectric against StubServer on a tall screen, so the list lays out
 * more rows at once. Each test starts the stub, builds the activity and waits for the search
 * fragment's metadata. It then searches for Toyota and reads titles from whichever fragment is on
 * top of the container. The sort spinner belongs to the activity, and the tests check that it
 * shows only over listings and that a sort change swaps in a new listings fragment. waitFor is
 * static so other tests in the package can use it to poll background work.
 */
package ca.valrivo.carpagesconsumer.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.listings.SearchClickListener;
import app.listings.SearchFragment;
import app.lookup.SearchOptions;
import app.lookup.VehiclePrefs;
import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.fragment.ListingsFragment;
import ca.valrivo.carpagesconsumer.fragment.VehicleViewFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityTest {
    /**
     * The Toyota titles in the stub's default order, newest year first; sortOldestFirst expects
     * exactly the reverse.
     */
    private static final List<String> NEWEST_LISTED =
            asList("2025 Toyota Corolla", "2021 Toyota RAV4", "2019 Toyota Corolla", "2010 Toyota Tacoma");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SearchFragment search;

    /** Runs the main looper until done holds; background work gets up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give about 10 s of real time, and each round also advances
        // the main looper's clock by 20 ms so delayed posts and animations run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The sleep lets background threads finish work that the looper then delivers.
            Thread.sleep(20);
        }
        // Checking once more after the loop turns a timeout into a clear failure rather than a
        // confusing later assertion.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void start() throws Exception {
        StubServer.start();
        // setup() takes the activity through create, start and resume, so the first fragment is
        // already in the container.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        search = (SearchFragment) top();
        // The search fragment is used only once both its metadata and its model lists report
        // loaded.
        waitFor(() -> search.metadata.isLoaded() && search.metadata.modelsLoaded);
    }

    private Fragment top() {
        // The fragment shown in the container, which changes as searches, sorts and back presses
        // replace it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView rows() {
        return top().requireView().findViewById(R.id.recyclerview);
    }

    /** The rows of the listings on top, once they show: listing titles, or a footer's text. */
    private List<String> titles() throws Exception {
        // Idling first runs any pending fragment transaction, so top() sees the newest fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are read only once the top fragment is a listings page whose view exists and whose
        // list has laid out at least one row.
        waitFor(() -> top() instanceof ListingsFragment && top().getView() != null && rows().getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            View title = rows().getChildAt(i).findViewById(R.id.title);
            // A footer row has no title view, so the row itself is read as the TextView; "End of
            // results" arrives this way.
            titles.add(((TextView) (title == null ? rows().getChildAt(i) : title)).getText().toString());
        }
        return titles;
    }

    private Spinner sortSpinner() {
        return activity.findViewById(R.id.hidden_sort_spinner);
    }

    private void searchToyotas() throws Exception {
        search.search.setOption(SearchOptions.SearchOption.KEYWORD, "Toyota");
        new SearchClickListener(search).onClick(null);
        // Only the first four rows are compared because a footer row follows them.
        assertEquals(NEWEST_LISTED, titles().subList(0, 4));
    }

    @Test
    public void searchListsTheSavedSearchToItsEnd() throws Exception {
        searchToyotas();
        assertEquals("End of results", titles().get(4));
        assertEquals(View.VISIBLE, sortSpinner().getVisibility());
    }

    private void sortOldestFirst() throws Exception {
        Fragment newest = top();
        // The option is found by its label, so the test does not depend on where it sits in the
        // spinner; selecting it starts the sort.
        sortSpinner().setSelection(((ArrayAdapter) sortSpinner().getAdapter()).getPosition("Year: oldest first"));
        // A sort shows a new listings fragment, so waiting until the top differs from the captured
        // one keeps titles() from reading the old page.
        waitFor(() -> top() != newest);
        assertEquals(asList("2010 Toyota Tacoma", "2019 Toyota Corolla", "2021 Toyota RAV4", "2025 Toyota Corolla"),
                titles().subList(0, 4));
    }

    private List<Object> sorts() {
        ArrayAdapter adapter = (ArrayAdapter) sortSpinner().getAdapter();
        List<Object> sorts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            sorts.add(adapter.getItem(i));
        }
        return sorts;
    }

    @Test
    public void sortSpinnerListsAgainInItsOrderAndHidesAwayFromTheListings() throws Exception {
        searchToyotas();
        sortOldestFirst();
        // Back leaves the sorted listings, and one idle lets the pop settle.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof SearchFragment);
        assertEquals(View.GONE, sortSpinner().getVisibility());
    }

    @Test
    public void recreatedResultsStillEndAndSort() throws Exception {
        searchToyotas();
        List<Object> sorts = sorts();
        // The selected sort is recorded so the recreated activity can be checked for restoring it.
        int stored = sortSpinner().getSelectedItemPosition();
        // recreate() destroys and rebuilds the activity, so the old reference is replaced and
        // fragments and spinner state must come back from saved state.
        activity = controller.recreate().get();
        assertEquals("End of results", titles().get(4));
        assertEquals(View.VISIBLE, sortSpinner().getVisibility());
        assertEquals(sorts, sorts());
        assertEquals(stored, sortSpinner().getSelectedItemPosition());
        // Sorting must still work after recreation.
        sortOldestFirst();
    }

    @Test
    public void listingOpensTheVehicleWhoseEmailOpensMessaging() throws Exception {
        searchToyotas();
        // Row 0 is the newest listing, the 2025 Corolla, which the test expects to open as vehicle
        // 1013.
        rows().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VehicleViewFragment vehicle = (VehicleViewFragment) top();
        assertEquals("1013", vehicle.getVehicleId());
        assertEquals(View.GONE, sortSpinner().getVisibility());
        // The email button is pressed only after the vehicle has loaded successfully.
        waitFor(() -> !vehicle.vehicle.loading && vehicle.vehicle.fetchSucceeded);
        activity.findViewById(R.id.bar_email).performClick();
        // Robolectric records the started intent instead of launching it, so it is read back from
        // the shadow.
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("1013", message.getStringExtra("vehicleId"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof ListingsFragment);
        assertEquals(View.VISIBLE, sortSpinner().getVisibility());
        assertEquals(NEWEST_LISTED, titles().subList(0, 4));
    }

    @Test
    public void menuListsRecentVehiclesNewestFirstAndBookmarks() throws Exception {
        // Bookmarks are given as a comma separated list of ids.
        VehiclePrefs.bookmarks.parse("1008,1003");
        for (String id : asList("1005", "1012")) {
            // Vehicle 1005 opens first and 1012 second, so the recent menu must list 1012 (2016
            // BMW 328i) before 1005 (2021 Toyota RAV4).
            activity.onListingSelected(id);
            shadowOf(Looper.getMainLooper()).idle();
            // Each load finishes before the next vehicle is opened.
            waitFor(() -> !((VehicleViewFragment) top()).vehicle.loading);
        }
        shadowOf(activity).clickMenuItem(R.id.menu_recent);
        assertEquals(asList("2016 BMW 328i", "2021 Toyota RAV4"), titles().subList(0, 2));
        shadowOf(activity).clickMenuItem(R.id.menu_bookmarks);
        // The whole bookmark list is two titles followed by the end footer.
        assertEquals(asList("2018 Mazda MX-5", "2015 Ford F-150", "End of results"), titles());
    }
}
