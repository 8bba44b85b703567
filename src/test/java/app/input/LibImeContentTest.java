/*
 * Checks that ImeContentCommitter turns content committed by an input method into a
 * ContentInfoCompat. That object must reach the view's receive-content listener with the
 * input-method source, the content URI and the description label intact.
 */
package app.input;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.View;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibImeContentTest {
    @Test public void imeContentIsHandedToTheViewAsAClip() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the payload it receives.
        ContentInfoCompat[] received = new ContentInfoCompat[1];
        // The listener accepts any image MIME type; returning null tells the framework the whole
        // payload was consumed.
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            received[0] = payload;
            return null;
        });
        Uri uri = Uri.parse("content://images/1");
        InputContentInfoCompat info = new InputContentInfoCompat(uri,
                new ClipDescription("sticker", new String[] {"image/png"}), null);
        // Flags 0 and null options; true means the commit was handled.
        assertTrue(new ImeContentCommitter(view).onCommitContent(info, 0, null));
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, received[0].getSource());
        assertEquals(uri, received[0].getClip().getItemAt(0).getUri());
        assertEquals("sticker", received[0].getClip().getDescription().getLabel());
    }
}
