/*
 * Robolectric test showing that pasting plain text through ContentReceiver replaces the selected
 * range. It also checks that the cursor ends after the inserted text.
 */
package app.content;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.widget.EditText;
import androidx.core.view.ContentInfoCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibContentReceiverTest {
    @Test public void pastedTextReplacesTheSelection() {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.setText("hello world");
        // Selects "hello" (characters 0 to 5) as the range to be replaced.
        text.setSelection(0, 5);
        ContentInfoCompat paste = new ContentInfoCompat.Builder(ClipData.newPlainText("", "bye"),
                ContentInfoCompat.SOURCE_CLIPBOARD).build();
        // A null result means the receiver consumed the whole payload and passed nothing on.
        assertNull(new ContentReceiver().onReceiveContent(text, paste));
        assertEquals("bye world", text.getText().toString());
        // "bye" is inserted at 0, so the cursor ends at 3.
        assertEquals(3, text.getSelectionEnd());
    }
}
