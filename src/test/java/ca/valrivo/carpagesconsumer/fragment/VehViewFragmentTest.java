/*
 * Tests the vehicle detail page opened from MainActivity against StubServer. open builds a fresh
 * activity in touch mode and selects a listing. await then polls the fragment tagged "vehicle"
 * until its load ends and idles a second for animations. Because open reassigns controller and
 * await reads it, await always follows the activity created last. The tests walk the detail rows
 * and their views, a failed load and its retry, leaving during a load, the photo pager's dots and
 * state across recreation, the call, map and message actions, and the tablet layout.
 */
package ca.valrivo.carpagesconsumer.fragment;

import static android.os.Looper.getMainLooper;
import static ca.valrivo.carpagesconsumer.fragment.VehicleViewFragment.RowType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;
import app.lookup.VehiclePrefs;
import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.activity.MainActivity;
import ca.valrivo.carpagesconsumer.activity.MessageActivity;
import ca.valrivo.carpagesconsumer.widget.ViewPagerIndicator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.HttpUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VehViewFragmentTest {
    private ActivityController<MainActivity> controller;

    @Before public void startServer() { StubServer.start(); }

    private VehicleViewFragment open(String id) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone: no list selection
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onListingSelected(id);
        return await();
    }

    private VehicleViewFragment await() throws InterruptedException {
        VehicleViewFragment f = null;
        // Loops for about 5 s at most until the fragment exists and has stopped loading; it is
        // looked up again each round because its transaction may not have run yet.
        for (int i = 0; i < 500 && (f == null || f.vehicle.loading); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            f = (VehicleViewFragment) controller.get().getSupportFragmentManager().findFragmentByTag("vehicle");
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return f;
    }

    private static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    /**
     * The header is the list's first child, laid out as row 0.
     */
    private static View header(VehicleViewFragment f) { return f.getBinding().listview.getChildAt(0); }

    @Test public void openedListingShowsEveryRowAndJoinsRecents() throws Exception {
        VehicleViewFragment f = open("1001");
        // Opening a listing puts its id at the front of the recent list.
        assertEquals("1001", VehiclePrefs.recents.values.getFirst());
        VehicleViewFragment.VehicleRowAdapter a = f.listAdapter;
        // Fourteen rows in this order, which the indexes below follow: 2 is CONTACT_TITLE, 6
        // SPECIFICATIONS_HEADER, 7 SPECIFICATIONS, 9 CERTIFICATION, 11 FEATURES and 13 COMMENTS.
        assertEquals(Arrays.asList(HEADER, CONTACT_HEADER, CONTACT_TITLE, CONTACT_CALL, CONTACT_MAP, CONTACT_MESSAGE,
                SPECIFICATIONS_HEADER, SPECIFICATIONS, CERTIFICATION_HEADER, CERTIFICATION, FEATURES_HEADER, FEATURES,
                COMMENTS_HEADER, COMMENTS), a.getRows());
        View header = header(f);
        assertEquals("2019 Toyota Corolla", text(header, R.id.title));
        assertEquals("$17,995", text(header, R.id.price));
        assertEquals("LE", text(header, R.id.trim));
        ViewGroup tags = header.findViewById(R.id.value_tags_container);
        assertEquals(3, tags.getChildCount()); // odometer, certified, location
        assertEquals("54,000 km", text(tags.getChildAt(0), R.id.value));
        assertEquals(View.GONE, header.findViewById(R.id.sold_ribbon).getVisibility());
        // The pager is fed three photos for this vehicle.
        assertEquals(3, ((ViewPager2) header.findViewById(R.id.photopager)).getAdapter().getItemCount());
        ListView list = f.getBinding().listview;
        // getView with a null convertView builds each row fresh, so rows that are off screen can
        // still be checked.
        assertEquals("Lakeshore Motors", text(a.getView(2, null, list), R.id.title));
        assertEquals("Specifications", text(a.getView(6, null, list), R.id.title));
        ViewGroup grid = a.getView(7, null, list).findViewById(R.id.grid);
        assertEquals(3, grid.getChildCount());
        // The specifications grid has three columns of three cells each.
        for (int c = 0; c < 3; c++) assertEquals(3, ((ViewGroup) grid.getChildAt(c)).getChildCount());
        assertEquals("Exterior colour", text(((ViewGroup) grid.getChildAt(1)).getChildAt(0), R.id.title));
        View cert = a.getView(9, null, list);
        assertEquals("Toyota Certified Used Vehicle", text(cert, R.id.value));
        assertEquals("$795", text(cert, R.id.price));
        // Features are joined with a bullet separator.
        assertTrue(text(a.getView(11, null, list), R.id.value).contains(" \u2022 Backup camera"));
        assertEquals("One owner, full service history, winter tires included.", text(a.getView(13, null, list), R.id.value));
    }

    @Test public void failedLoadOffersRetryThatLoadsAgain() throws Exception {
        HttpUtil.serverOverride = "http://127.0.0.1:1"; // nothing listens there
        VehicleViewFragment f = open("1011");
        // Starting the stub before the retry lets the second fetch succeed, as asserted below.
        StubServer.start();
        assertFalse(f.vehicle.fetchSucceeded);
        // A failed load leaves no row adapter, so only the loading view's retry shows.
        assertNull(f.listAdapter);
        View retry = f.getBinding().loadingview.findViewById(R.id.retry_button);
        assertEquals(1f, retry.getAlpha(), 0f);
        retry.performClick();
        // await polls the tagged fragment again until the retried load ends.
        await();
        assertTrue(f.vehicle.fetchSucceeded);
        View header = header(f);
        // Vehicle 1011 comes back sold and without photos, so the ribbon and the no-photo art
        // show.
        assertEquals(View.VISIBLE, header.findViewById(R.id.sold_ribbon).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.nophoto).getVisibility());
    }

    @Test public void backDuringTheLoadLeavesTheLoadNothingToShow() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onListingSelected("1001");
        // Running the transaction now makes the fragment findable while its fetch is still in
        // flight.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        VehicleViewFragment f = (VehicleViewFragment) controller.get().getSupportFragmentManager().findFragmentByTag("vehicle");
        assertTrue(f.vehicle.loading);
        // Popping at once removes the fragment's view before the fetch returns.
        controller.get().getSupportFragmentManager().popBackStackImmediate();
        for (int i = 0; i < 500 && f.vehicle.loading; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(f.vehicle.fetchSucceeded);
        // The fetch still completes, but with the binding gone there is no view to fill.
        assertNull(f.getBinding());
    }

    @Test public void photoPagerDotsAndStateSurviveRecreation() throws Exception {
        VehicleViewFragment f = open("1001");
        ViewPager2 pager = header(f).findViewById(R.id.photopager);
        // Without smooth scrolling the page changes at once, and the adapter records it as
        // photoPosition.
        pager.setCurrentItem(2, false);
        assertEquals(2, f.listAdapter.photoPosition);
        List<Integer> dots = new ArrayList<>();
        ViewPagerIndicator indicator = header(f).findViewById(R.id.photopagerindicator);
        indicator.dotDrawable.getPaint().setAlpha(255); // legacy graphics: setColor leaves the alpha at 0
        // The canvas records each dot's paint colour instead of drawing it.
        indicator.onDraw(new Canvas() {
            @Override public void drawOval(RectF oval, Paint paint) { dots.add(paint.getColor()); }
        });
        // Three dots from left to right, where only the third, the current page, has a different
        // colour.
        assertEquals(Arrays.asList(0x77ffffff, 0x77ffffff, 0xffffffff), dots);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 40 px wide the three dots do not fit, so the row has to shift.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), 32);   // too narrow for 3 dots
        RectF row = new RectF();
        indicator.onDraw(new Canvas() {
            @Override public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) { row.set(rect); }
        });
        // The expected left, 7 - (20/3) * 2, is about -6.33, a shift to the left that brings the
        // third dot into view.
        assertEquals(7 - 20 / 3f * 2, row.left, 0.01f);   // the dot row follows the pager to its third page

        // Recreating rebuilds the activity and the fragment from saved state.
        controller.recreate();
        VehicleViewFragment again = (VehicleViewFragment) controller.get().getSupportFragmentManager().findFragmentByTag("vehicle");
        assertNotSame(f, again);
        assertFalse(again.vehicle.loading); // restored, not fetched
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // All fourteen rows are back without a new fetch.
        assertEquals(14, again.listAdapter.getCount());
        assertEquals(2, ((ViewPager2) header(again).findViewById(R.id.photopager)).getCurrentItem());
    }

    @Test public void bottomBarAndContactRowsCallMapAndMessage() throws Exception {
        VehicleViewFragment f = open("1001");
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, f.getBinding().bottomBar.getVisibility());
        ListView list = f.getBinding().listview;
        // Pass 0 uses the bottom bar buttons, and pass 1 uses the contact rows at positions 3, 4
        // and 5 (CONTACT_CALL, CONTACT_MAP, CONTACT_MESSAGE); both passes must start the same
        // three intents.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 0) f.getBinding().barCall.performClick(); else list.performItemClick(null, 3, 3);
            // getNextStartedActivity removes the intent it returns, so each check reads the intent
            // from the click just made.
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:416-555-0142", dial.getDataString());
            if (pass == 0) f.getBinding().barMap.performClick(); else list.performItemClick(null, 4, 4);
            Intent map = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            assertEquals("geo", map.getData().getScheme());
            // The map query carries the dealer's address in parentheses.
            assertTrue(map.getData().getQuery().contains("(1200 Lake Shore Blvd W, Toronto"));
            if (pass == 0) f.getBinding().barEmail.performClick(); else list.performItemClick(null, 5, 5);
            Intent message = shadowOf(activity).getNextStartedActivity();
            assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
            assertEquals("1001", message.getStringExtra("vehicleId"));
        }
        // The server records the call and map actions from background requests, so the test polls
        // for up to about 5 s.
        for (int i = 0; i < 500 && !StubServer.actions().containsAll(Arrays.asList("1001:call", "1001:map")); i++) Thread.sleep(10);
        assertTrue(StubServer.actions().containsAll(Arrays.asList("1001:call", "1001:map")));
    }

    @Config(qualifiers = "sw600dp")
    @Test public void tabletHasNoBottomBarAndDoubleTapTogglesActionBar() throws Exception {
        VehicleViewFragment f = open("1001");
        assertEquals(View.GONE, f.getBinding().bottomBar.getVisibility());
        ViewPager2 pager = header(f).findViewById(R.id.photopager);
        // A ViewPager2's first child is its internal RecyclerView, whose first child is the
        // current photo page.
        View page = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        assertTrue(page instanceof VehicleGestureListener);
        assertTrue(controller.get().getSupportActionBar().isShowing());
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and its offset in ms: two taps 150 ms apart, which should count
        // as a double tap.
        int[][] taps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 50}, {MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_UP, 200}};
        // Every event shares down time t and lands at point (10, 10).
        for (int[] tap : taps) page.dispatchTouchEvent(MotionEvent.obtain(t, t + tap[1], tap[0], 10, 10, 0));
        // The action bar hides with an animation, so the looper runs a second before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controller.get().getSupportActionBar().isShowing());
    }
}
