/*
 * Runs the network lookup tasks against StubServer under Robolectric and checks both what they
 * store and the order their callbacks arrive. Each callback appends its name to the shared done
 * list. Callbacks are posted to the paused main looper, so they only run when a test calls idle.
 * The tests cover the metadata, makes and models fetches, the error text left when the connection
 * is refused, the location search, and the analytics calls.
 */
package app.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.LatLng;
import model.Option;
import net.HttpUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetLookupTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final List<String> done = new ArrayList<>();

  /**
   * Annotated as both before and after, so StubServer.start runs on either side of every test.
   */
  @Before
  @After
  public void startServer() {
    StubServer.start();
  }

  /**
   * Wraps a Kotlin no-argument callback that records name in done; Function0<Unit> requires
   * returning Unit.INSTANCE.
   */
  private Function0<Unit> callback(String name) {
    return () -> {
      done.add(name);
      return Unit.INSTANCE;
    };
  }

  /**
   * Runs every message queued on the main looper, which is where the tasks deliver their
   * callbacks.
   */
  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void fetchTasksFillMetadataAndPostCallbacks() {
    VehicleMetadata metadata = new VehicleMetadata();
    SearchOptions search = new SearchOptions();
    search.setOption(SearchOptions.SearchOption.CATEGORY, new Option("- SUVs", "SUVs"));
    search.setOption(SearchOptions.SearchOption.MAKE, new Option("Toyota", "Toyota"));
    new FetchMetadataTask(metadata, callback("metadata")).invoke();
    new FetchMakesTask(metadata, search, callback("makes")).invoke();
    new FetchModelsTask(metadata, search, callback("models")).invoke();
    // Nothing is recorded yet, because the callbacks wait on the main looper until it is idled.
    assertTrue(done.isEmpty());
    idle();
    assertEquals(List.of("metadata", "makes", "models"), done);
    assertNull(metadata.error);
    assertTrue(metadata.metadataLoaded && metadata.makesLoaded && metadata.modelsLoaded);
    // The year list starts with the Any entry, whose id is empty.
    assertEquals(new Option("Any", ""), metadata.getOptionValues(SearchOptions.SearchOption.YEAR_MIN).get(0));
    assertTrue(metadata.getOptionValues(SearchOptions.SearchOption.MAKE).contains(new Option("Subaru", "Subaru")));
    assertFalse(metadata.getOptionValues(SearchOptions.SearchOption.MAKE).contains(new Option("Dodge", "Dodge")));
    // The models for the chosen make are the Any entry followed by a single model.
    assertEquals(List.of(new Option("Any", ""), new Option("RAV4", "RAV4")),
        metadata.getOptionValues(SearchOptions.SearchOption.MODEL));
  }

  @Test
  public void refusedAnswerLeavesErrorText() {
    // Port 1 on the loopback address refuses connections, so every request fails with a
    // ConnectException.
    HttpUtil.serverOverride = "http://127.0.0.1:1";
    VehicleMetadata metadata = new VehicleMetadata();
    LocationInfo location = new LocationInfo();
    new FetchMetadataTask(metadata, callback("metadata")).invoke();
    new LocationLookupTask(new LatLng(45.3, -75.8), location, context, callback("location")).invoke();
    idle();
    // Both callbacks still run when the request fails, in the order the tasks were invoked.
    assertEquals(List.of("metadata", "location"), done);
    assertFalse(metadata.metadataLoaded);
    assertTrue(metadata.error, metadata.error.contains("ConnectException"));
    assertTrue(location.error, location.error.contains("ConnectException"));
  }

  @Test
  public void locationSearchListsMatchesBehindEmptyEntry() throws Exception {
    LocationSearcher searcher = new LocationSearcher();
    LocationSearcher.SearchTask task = new LocationSearcher.SearchTask(new WeakReference<>(searcher), () -> done.add("found"));
    // execute runs the search off the main thread. task.get blocks until that work ends, and idle
    // then delivers the posted callback.
    task.execute(new String[] {"ST"});
    task.get();
    idle();
    assertEquals(List.of("found"), done);
    assertTrue(searcher.searchEnabled);
    // Three entries: an empty loaded entry first, then the two cities matching ST.
    assertEquals(3, searcher.locations.size());
    assertTrue(searcher.locations.get(0).loaded);
    assertEquals("", searcher.locations.get(0).city);
    assertEquals("Kingston", searcher.locations.get(1).city);
    assertEquals("St. John's", searcher.locations.get(2).city);
  }

  @Test
  public void analyticsReachStandInAndServer() throws InterruptedException {
    SearchAnalyticsKt.logItemSelected("1001", "Corolla");
    List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(context).events;
    // Reads the last logged event, which is the one just sent, so earlier events do not matter.
    FirebaseAnalytics.LoggedEvent last = events.get(events.size() - 1);
    assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, last.name);
    assertEquals("Item: Corolla", last.params.getString(FirebaseAnalytics.Param.ITEM_NAME));
    SearchAnalyticsKt.postActionRequest("1005", "map");
    // The action request is sent in the background. The loop polls the server's record every 50 ms
    // for up to about 5 seconds before the final check.
    for (int i = 0; i < 100 && !StubServer.actions().contains("1005:map"); i++) {
      Thread.sleep(50);
    }
    assertTrue(StubServer.actions().contains("1005:map"));
  }
}
