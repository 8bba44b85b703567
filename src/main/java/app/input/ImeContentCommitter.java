/*
 * Passes content that an input method commits, such as an image, into the view's receive-content
 * pipeline. onCommitContent can first ask for a temporary read grant on the content URI. It then
 * wraps the URI and its description in a ClipData marked as input-method content, adds the link
 * URI and extras, and hands the result to ViewCompat.performReceiveContent.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ImeContentCommitter implements InputConnectionCompat.OnCommitContentListener {
    public final View view;

    public ImeContentCommitter(View v) {
        this.view = v;
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat info, int flags, Bundle opts) {
        // The IME asks for a temporary read permission on the content URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                // If the read grant cannot be obtained, the content is refused rather than
                // delivered unreadable.
                info.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }

            InputContentInfo platformInfo = (InputContentInfo) info.unwrap();
            // The extras are copied before the platform info is added, so the caller's Bundle
            // stays unchanged.
            opts = (opts == null) ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", platformInfo);
        }

        final ClipData clipData = new ClipData(info.getDescription(),
                                               new ClipData.Item(info.getContentUri()));

        final ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);

        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(opts);

        // performReceiveContent returns the part the view did not consume, so null means the
        // commit was fully handled and true is reported.
        return (ViewCompat.performReceiveContent(view, builder.build()) == null);
    }
}
