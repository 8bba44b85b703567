/*
 * Exercises the listings page directly: a hand-built batch is shown through
 * MainActivity.onSortChanged, and settle pumps the main looper until the batch stops loading. The
 * tests cover paging by scrolling to the footer, the empty and failed states with their retry, a
 * tap opening the vehicle view, and the adapter's footer counting with no fragment at all.
 */
package ca.valrivo.carpagesconsumer.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.time.Duration;

import app.lookup.VehicleSummary;
import app.ui.ListingViewHolder;
import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.activity.MainActivity;
import net.HttpUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListingsFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows batch as search results do and waits for its page. */
    private View show(VehicleSummary.VehicleBatch batch) throws InterruptedException {
        // onSortChanged is the activity's entry point for showing a batch, the same path a sort
        // change takes.
        activity.onSortChanged(batch);
        settle(batch);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Runs the main looper (frames and animations too) until batch has no page loading. */
    private static void settle(VehicleSummary.VehicleBatch batch) throws InterruptedException {
        // The i == 0 term forces one round even before the load has set loading; 500 rounds of at
        // least 10 ms cap the wait near 5 s.
        for (int i = 0; i < 500 && (i == 0 || batch.loading); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // An extra second of looper time lets fades and layout frames finish after the data
        // arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pagesThroughResultsWhenTheFooterBindsThenShowsEndOfResults() throws Exception {
        // An empty query string asks for every listing.
        VehicleSummary.SearchBatch batch = new VehicleSummary.SearchBatch("");
        RecyclerView list = show(batch).findViewById(R.id.recyclerview);
        // The first page holds BATCH_SIZE listings plus one footer row.
        assertEquals(StubServer.BATCH_SIZE + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < 10 && batch.hasMoreBatches(); i++) {
            // Scrolling to the footer binds it, which asks for the next page; the loop stops when
            // no batches remain or after ten pages.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle(batch);
        }
        int last = list.getAdapter().getItemCount() - 1;
        // Index 13 being the last row means 13 listings at 0 to 12 and the end footer at 13.
        assertEquals(13, last);
        list.scrollToPosition(last);
        // A short idle lays out the scrolled list so the footer's view exists.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("End of results", ((TextView) list.getLayoutManager().findViewByPosition(last)).getText());
    }

    @Test
    public void anEmptySearchShowsTheEmptyStatus() throws Exception {
        View view = show(new VehicleSummary.SearchBatch("keyword=nosuchcar"));
        // With no results the list has no adapter, and only the status panel shows, with retry
        // hidden.
        assertNull(((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter());
        assertEquals(activity.getString(R.string.no_results_title),
                ((TextView) view.findViewById(R.id.status_title)).getText().toString());
        assertEquals(1f, view.findViewById(R.id.status_container).getAlpha(), 0f);
        assertEquals(0f, view.findViewById(R.id.retry_button).getAlpha(), 0f);
    }

    @Test
    public void aServerFailureShowsRetryAndRetryLoadsAgain() throws Exception {
        String server = HttpUtil.serverOverride;
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUtil.serverOverride = "http://127.0.0.1:" + closed.getLocalPort();
        }
        VehicleSummary.SearchBatch batch = new VehicleSummary.SearchBatch("");
        View view;
        try {
            view = show(batch);
        } finally {
            // The override is restored in finally so a failed show cannot leave later tests
            // pointed at the dead port.
            HttpUtil.serverOverride = server;
        }
        assertEquals(activity.getString(R.string.connection_failure_title),
                ((TextView) view.findViewById(R.id.status_title)).getText().toString());
        assertEquals(1f, view.findViewById(R.id.retry_button).getAlpha(), 0f);
        // Retry reloads the same batch against the restored server, which fills the list's first
        // page.
        view.findViewById(R.id.retry_button).performClick();
        settle(batch);
        assertEquals(StubServer.BATCH_SIZE + 1,
                ((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aTapOnAListingReachesListingsCallbacks() throws Exception {
        VehicleSummary.SearchBatch batch = new VehicleSummary.SearchBatch("make_name=Honda");
        RecyclerView list = show(batch).findViewById(R.id.recyclerview);
        // Adapter position 0 is the first listing of the batch.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        VehicleViewFragment vehicle = (VehicleViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertEquals(batch.vehicles.get(0).id, vehicle.getVehicleId());
    }

    /** Rule: a footer row follows the listings only while pages remain or end of results is shown. */
    @Test
    public void theAdapterCountsOneFooterAfterListings() throws Exception {
        VehicleSummary.SearchBatch batch = new VehicleSummary.SearchBatch("");
        // A reference to null gives the adapter no fragment, which is enough for counting rows and
        // creating views.
        WeakReference<ListingsFragment> none = new WeakReference<>(null);
        // An empty batch counts no footer at all.
        assertEquals(0, new ListingsFragment.ListingsAdapter(batch, none).getItemCount());
        for (String id : new String[] {"1", "2"}) {
            // org.json accepts the unquoted keys and single quotes; every field except the id is
            // blank.
            batch.vehicles.add(new VehicleSummary(new JSONObject("{id:" + id + ",year:'',price:'',sale_price:'',"
                    + "make_name:'',model_name:'',trim_name:'',location:'',sold_flag:false,odometer_amount:'',"
                    + "odometer_unit_name:'',thumbnail_url:''}")));
        }
        ListingsFragment.ListingsAdapter adapter = new ListingsFragment.ListingsAdapter(batch, none);
        FrameLayout parent = new FrameLayout(activity);
        // Two listings plus a loading footer while more pages remain.
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) instanceof ListingViewHolder);
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(2))
                instanceof ListingsFragment.LoadingFooterViewHolder);
        // With no pages left and no end shown, the footer drops out.
        batch.hasMore = false;
        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) instanceof ListingViewHolder);
        // Showing end of results brings a footer back, now the end row at index 2.
        adapter.setShowEndOfResults(true);
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(2))
                instanceof ListingsFragment.EndOfResultsViewHolder);
    }
}
