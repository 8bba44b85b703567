package app.listings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.lookup.SearchOptions.SearchOption;
import app.lookup.LocationInfo;
import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.activity.MainActivity;
import model.Option;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private ActivityController<MainActivity> controller;

    @Before public void setUp() {
        StubServer.start();
    }

    private SearchFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (SearchFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        fail("timed out");
    }

    @Test public void startLoadsMetadataMakesModelsAndLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.42);
        fix.setLongitude(-75.69);
        fix.setTime(1000);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        SearchFragment fragment = open();
        waitFor(() -> fragment.metadata.makesLoaded && fragment.metadata.modelsLoaded && fragment.search.hasLocation());
        assertEquals("Ottawa", ((LocationInfo) fragment.search.getOption(SearchOption.LOCATION)).city);
        assertTrue(fragment.metadata.getOptionValues(SearchOption.MAKE).contains(new Option("Toyota", "Toyota")));
        assertEquals(new Option("Any", ""), fragment.metadata.getOptionValues(SearchOption.MODEL).get(0));
        ListView list = fragment.getBinding().listview;
        System.out.println("count=" + list.getAdapter().getCount() + " children=" + list.getChildCount()+" first="+list.getFirstVisiblePosition()+" last="+list.getLastVisiblePosition()+" h="+list.getHeight());
        System.out.println("search=" + fragment.search.options);
        System.out.println("loading alpha=" + fragment.getBinding().loadingview.getAlpha()+" vis="+fragment.getBinding().loadingview.getVisibility());
    }
}
