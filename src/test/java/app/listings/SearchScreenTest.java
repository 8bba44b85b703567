/*
 * Robolectric tests that start MainActivity against StubServer and drive its SearchFragment. They
 * cover loading metadata, makes, models and the device position, a failure and retry, edits to
 * each row, reset, and restoring the saved search on the next start. Helpers find a row's adapter
 * position by class, get the row or a freshly bound view, and pump the main looper until a
 * condition holds.
 */
package app.listings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.lookup.LocationInfo;
import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.search.rows.CheckBoxRow;
import app.search.rows.LocationRow;
import app.search.rows.RadioGroupRow;
import app.search.rows.RadiusSeekBarRow;
import app.search.rows.RangeSeekBarRow;
import app.search.rows.ResetButtonRow;
import app.search.rows.SpinnerRow;
import app.search.rows.TextInputRow;
import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.activity.MainActivity;
import model.Option;
import net.HttpUtil;
import rowfactory.MakeModelSpinnerRow;
import stubserver.StubServer;

/** The search screen as MainActivity hosts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    /**
     * Kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    @Before public void setUp() {
        // Each test starts the stub server before opening the activity.
        StubServer.start();
    }

    private SearchFragment open() {
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // when it is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (SearchFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens with a saved search (so no device lookup) and waits for the makes and models. */
    private SearchFragment openLoaded() {
        // Saved before opening so the new activity reads it from preferences.
        new SearchOptions().saveToPrefs();
        SearchFragment fragment = open();
        waitFor(() -> fragment.adapter != null && fragment.metadata.isOptionEnabled(SearchOption.MODEL));
        return fragment;
    }

    /** Runs the main looper until done holds twice in a row (so no posted step undoes it). */
    private static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds, each sleeping 10 ms so background threads progress and then advancing
        // the main looper's clock by 100 ms. That is about 3 s real and 30 s looper time. held
        // resets to 0 whenever the condition is false.
        for (int i = 0, held = 0; i < 300 && held < 2; i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            held = done.getAsBoolean() ? held + 1 : 0;
        }
        // The last check makes a timeout fail with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    private static int position(SearchFragment fragment, Class<?> type) {
        // Returns the first row of the class, or -1 when the adapter has none.
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            if (type.isInstance(fragment.adapter.rowAt(i))) return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <T> T row(SearchFragment fragment, Class<T> type) {
        return (T) fragment.adapter.rowAt(position(fragment, type));
    }

    private static View view(SearchFragment fragment, Class<?> type) {
        // A null convertView makes the adapter build a new view bound to the row's current state,
        // with the list as its parent.
        return fragment.adapter.getView(position(fragment, type), null, fragment.getBinding().listview);
    }

    private static Option option(String name) {
        // Stub options use the same text for title and value.
        return new Option(name, name);
    }

    @Test public void startLoadsMetadataThenMakesModelsAndTheDevicePosition() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location lets DeviceLocator read a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.42);
        fix.setLongitude(-75.69);
        // The fix needs a timestamp, since DeviceLocator keeps the newest over all providers.
        fix.setTime(1000);
        // Makes this fix the GPS provider's last known location.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        SearchFragment fragment = open();
        waitFor(() -> fragment.adapter != null && fragment.metadata.isOptionEnabled(SearchOption.MODEL)
                && fragment.search.hasLocation() && position(fragment, RadiusSeekBarRow.class) > 0);
        // The location row shows the city name for the simulated fix.
        assertEquals("Ottawa", ((TextView) view(fragment, LocationRow.class).findViewById(R.id.value)).getText().toString());
        Spinner makes = view(fragment, MakeModelSpinnerRow.class).findViewById(R.id.spinner);
        assertTrue(makes.isEnabled());
        // The first spinner entry is the popular-makes group title, so the groups were built.
        assertEquals("Popular makes", makes.getAdapter().getItem(0));
        // The last value is the final entry of the all-makes group.
        assertEquals(option("Toyota"), row(fragment, MakeModelSpinnerRow.class).valueAt(makes.getAdapter().getCount() - 1));
        Spinner categories = view(fragment, SpinnerRow.class).findViewById(R.id.spinner);
        assertEquals("Trucks", categories.getAdapter().getItem(3));
        // The loading view is gone once loading succeeds.
        assertEquals(View.GONE, fragment.getBinding().loadingview.getVisibility());
    }

    @Test public void serverFailureShowsStatusAndRetryLoadsAgain() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) { closedPort = socket.getLocalPort(); }
        // Every request now goes to that dead port.
        HttpUtil.serverOverride = "http://127.0.0.1:" + closedPort;
        new SearchOptions().saveToPrefs();
        SearchFragment fragment = open();
        View retry = fragment.getBinding().loadingview.findViewById(R.id.retry_button);
        // The retry button becomes fully opaque when the failure status shows.
        waitFor(() -> retry.getAlpha() == 1f);
        TextView title = fragment.getBinding().loadingview.findViewById(R.id.status_title);
        assertEquals(fragment.getString(R.string.connection_failure_title), title.getText().toString());
        // No adapter is built after a failed load.
        assertNull(fragment.adapter);

        StubServer.start();
        // The stub runs again before the retry, so the second load can succeed.
        retry.performClick();
        waitFor(() -> fragment.adapter != null && fragment.metadata.isOptionEnabled(SearchOption.MODEL));
    }

    @Test public void editsChangeTheSearch() {
        SearchFragment fragment = openLoaded();
        SearchOptions search = fragment.search;
        row(fragment, SpinnerRow.class).selectValue(option("Trucks"));   // the category refetches makes and models
        // Waits for four makes, so the category change has reloaded them.
        waitFor(() -> fragment.metadata.isOptionEnabled(SearchOption.MODEL)
                && fragment.metadata.getOptionValues(SearchOption.MAKE).size() == 4);
        // The first entry is the "Any" choice, with an empty value.
        assertEquals(Arrays.asList(new Option("Any", ""), option("Chevrolet"), option("Ford"), option("Toyota")),
                fragment.metadata.getOptionValues(SearchOption.MAKE));
        row(fragment, MakeModelSpinnerRow.class).selectValue(option("Ford"));   // the make refetches models
        waitFor(() -> fragment.metadata.getOptionValues(SearchOption.MODEL).contains(option("F-150")));
        assertEquals(2, fragment.metadata.getOptionValues(SearchOption.MODEL).size());

        // The second radio is USED, index 1 in the sale type order.
        view(fragment, RadioGroupRow.class).findViewById(R.id.second_radio_container).performClick();
        view(fragment, CheckBoxRow.class).findViewById(R.id.check).performClick();
        RangeSeekBarRow price = row(fragment, RangeSeekBarRow.class);
        // Binds the row once so it has a seek bar to pass to its own handler.
        view(fragment, RangeSeekBarRow.class);
        // Seek positions 1 and 4 give price bounds of 5000 and 20000, as asserted below.
        price.onRangeSeekBarValuesChanged(price.getSeekBar(), 1, 4);
        EditText keyword = view(fragment, TextInputRow.class).findViewById(R.id.edittext);
        keyword.setText("sunroof");
        // The keyword below must still be "sunroof" after the field is bound to another search.
        new TextInputRow(new SearchOptions(), fragment.metadata, SearchOption.KEYWORD).bindView(keyword);   // the field rebound to another search
        assertEquals(SearchOptions.SaleType.USED, search.getOption(SearchOption.SALE_TYPE));
        assertEquals(true, search.getOption(SearchOption.PRICES_ONLY));
        assertEquals("5000 20000", search.queryValue(SearchOption.PRICE_MIN) + " " + search.queryValue(SearchOption.PRICE_MAX));
        assertEquals("sunroof", search.getOption(SearchOption.KEYWORD));

        search.setOption(SearchOption.LOCATION, new LocationInfo("Ottawa", "ON", 45.42, -75.69));
        fragment.adapter.notifyDataSetChanged();   // the radius row shows only with a location
        View radiusView = view(fragment, RadiusSeekBarRow.class);
        // Progress 1 gives a radius of 25.
        row(fragment, RadiusSeekBarRow.class).onProgressChanged(radiusView.findViewById(R.id.seekbar), 1, true);
        assertEquals(25, search.getIntOption(SearchOption.LOCATION_RADIUS));
        ListView list = fragment.getBinding().listview;
        int location = position(fragment, LocationRow.class);
        // Clicking the location row clears the location, and the radius row then leaves the
        // adapter.
        list.performItemClick(view(fragment, LocationRow.class), location, location);
        assertFalse(search.hasLocation());
        assertEquals(-1, position(fragment, RadiusSeekBarRow.class));
    }

    @Test public void resetAsksThenRestoresTheDefaults() {
        SearchFragment fragment = openLoaded();
        SearchOptions search = fragment.search;
        search.setOption(SearchOption.KEYWORD, "sunroof");
        search.setOption(SearchOption.PRICE_MAX, 20000);
        search.setOption(SearchOption.SALE_TYPE, SearchOptions.SaleType.USED);
        // The click only opens the confirmation; nothing is reset until a button is pressed.
        view(fragment, ResetButtonRow.class).findViewById(R.id.button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(20000, search.getIntOption(SearchOption.PRICE_MAX));
        // The negative button is the one that resets here; idling runs any work it posts.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, search.getIntOption(SearchOption.PRICE_MAX));
        assertEquals(SearchOptions.SaleType.ALL, search.getOption(SearchOption.SALE_TYPE));
        // The keyword no longer holds "sunroof" after reset.
        assertNotEquals("sunroof", search.getOption(SearchOption.KEYWORD));
    }

    @Test public void searchIsKeptInPreferencesForTheNextStart() {
        SearchFragment first = openLoaded();
        first.search.setOption(SearchOption.CATEGORY, option("SUVs"));
        first.search.setOption(SearchOption.PRICE_MAX, 20000);
        first.search.setOption(SearchOption.LOCATION, new LocationInfo("Ottawa", "ON", 45.42, -75.69));
        // The full lifecycle down to destroy lets the saved search reach preferences before the
        // next activity opens.
        controller.pause().resume().pause().stop().destroy();
        // A copy is taken before the next start, for comparison.
        HashMap<SearchOption, Object> kept = new HashMap<>(first.search.options);

        SearchFragment next = open();
        assertEquals("Ottawa", ((LocationInfo) next.search.getOption(SearchOption.LOCATION)).city);
        // Location was checked by city above and is removed from both maps; every other option
        // must match exactly.
        kept.remove(SearchOption.LOCATION);
        next.search.options.remove(SearchOption.LOCATION);
        assertEquals(kept, next.search.options);
    }
}
