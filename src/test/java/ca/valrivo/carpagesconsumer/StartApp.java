/*
 * Drives the app's first screen end to end under Robolectric with native graphics. StubServer
 * starts before MainActivity is built. The main looper is then pumped in small steps so that
 * callbacks posted by background requests get delivered. Only when the metadata, makes and models
 * are all loaded, or the wait runs out, is the visible text printed and the window drawn to a PNG.
 */
package ca.valrivo.carpagesconsumer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.listings.SearchFragment;
import app.lookup.VehicleMetadata;
import ca.valrivo.carpagesconsumer.activity.MainActivity;
import stubserver.StubServer;

/**
 * The start command (README "## Start"), not a test: `mvn -B test -Dtest=StartApp`. Its name is
 * outside surefire's default includes, so a plain `mvn test` leaves it out. Launches MainActivity
 * against the stand-in server, waits for the search screen to load, prints its text and saves a
 * screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + StubServer.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Up to 600 rounds of a 50 ms real sleep plus 50 ms of looper time, about 30 seconds,
        // ending as soon as everything is loaded. The sleep gives background requests time to
        // finish, and the idle delivers their callbacks.
        for (int i = 0; i < 600 && !loaded(search.metadata); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A further half second of looper time lets the views settle after the data arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        // A timeout only changes the header, so the screen is printed either way.
        System.out.println("---- first screen" + (loaded(search.metadata) ? ":" : " (NOT LOADED):"));
        print(root);
        // The bitmap takes the decor view's laid-out size; drawing real pixels into it relies on
        // the native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // Creates the target folder if it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + png.getAbsolutePath());
    }

    private static boolean loaded(VehicleMetadata metadata) {
        // isLoaded covers the metadata and the absence of an error; makes and models have their
        // own flags.
        return metadata.isLoaded() && metadata.makesLoaded && metadata.modelsLoaded;
    }

    /** Prints the text of every shown TextView, and the state of checkable views. */
    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // A spinner's shown item is checkable too, but only its text means anything.
        String mark = view instanceof Checkable && !(view.getParent() instanceof AbsSpinner)
                ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        // A view with neither a mark nor text prints nothing.
        if (mark.length() + text.length() > 0) {
            System.out.println(mark + text);
        }
        // Walks children depth first, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
