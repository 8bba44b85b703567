package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import g0.w_2;

/**
 * Hands content committed by an IME on to the view as a single-item clip.
 */
public final class ImeContentCommitter implements ImeContentSink {
    public final View view;

    public ImeContentCommitter(View v) {
        this.view = v;
    }

    @Override
    public final boolean commitContent(ImeContentInfo info, int flags, Bundle opts) {
        // Flag bit 1: the IME asks for a temporary read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                // Without the read permission the receiver may be unable to open the URI, so a
                // failure reports the content as not taken.
                info.delegate.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }

            InputContentInfo platformInfo = (InputContentInfo) info.delegate.getInputContentInfo();
            // A copy keeps the caller's bundle unchanged.
            opts = (opts == null) ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", platformInfo);
        }

        // One item carrying the content URI, labelled with the IME's description.
        final ClipData clipData = new ClipData(info.delegate.getDescription(),
                                               new ClipData.Item(info.delegate.getContentUri()));

        final g0.c_2.b_2 builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new g0.c_2.a_2(clipData, 2);
        } else {
            builder = new g0.c_2.c_3(clipData, 2);
        }

        builder.c(info.delegate.getLinkUri());
        builder.b(opts);

        // Success only when this call returns null.
        return (w_2.q(view, builder.a()) == null);
    }
}
