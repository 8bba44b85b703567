/*
 * Inserts pasted or dropped clip content into a TextView's editable text, acting as the view's
 * receive-content callback. Input-method payloads go back to the caller. For any other payload,
 * each clip item is turned into plain or styled text, the first non-null item replaces the current
 * selection, and each later one is appended after it on a new line. Returning null tells the
 * caller the whole payload was consumed.
 */
package app.content;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ContentReceiver implements OnReceiveContentListener {
    @Override
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        // The isLoggable guard means the payload's string form is built only when debug logging is
        // on for this tag.
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        // A payload from the input method is handed back untouched; every other payload is consumed
        // below.
        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        }
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        // The listener must be attached to a TextView whose text is Editable, or these casts throw
        // ClassCastException.
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        int inserted = 0;
        for (int index = 0; index < clip.getItemCount(); index++) {
            ClipData.Item itemAt = clip.getItemAt(index);
            // FLAG_CONVERT_TO_PLAIN_TEXT asks for plain text, so items are coerced without styling.
            CharSequence coerceToText = (flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0 ? itemAt.coerceToText(context) : itemAt.coerceToStyledText(context);
            // Plain-text requests drop any styling spans
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0 && coerceToText instanceof Spanned) {
                coerceToText = coerceToText.toString();
            }
            // Items that give no text are skipped, and inserted stays 0, so the first item that
            // does give text still replaces the selection.
            if (coerceToText != null) {
                if (inserted == 0) {
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    // Both ends are ordered and clamped at 0: a selection from 5 back to 2 gives
                    // min 2 and max 5, and a missing selection (-1) gives 0 and 0, so the text
                    // goes in at the start.
                    int max = Math.max(0, Math.max(selectionStart, selectionEnd));
                    int min = Math.max(0, Math.min(selectionStart, selectionEnd));
                    // The cursor is moved to the end of the replaced range so that later items,
                    // inserted at the selection end, follow this one.
                    Selection.setSelection(editable, max);
                    editable.replace(min, max, coerceToText);
                    inserted = 1;
                } else {
                    // Each further item is placed after the previous one, separated by a newline.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), coerceToText);
                }
            }
        }
        return null;
    }
}
