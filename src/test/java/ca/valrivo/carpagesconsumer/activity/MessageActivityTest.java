/*
 * Checks the seller message form against StubServer. A send without a message shows the server's
 * error and keeps the screen open. A complete send finishes the activity with a toast. A new form
 * for the same vehicle then comes back with the contact fields filled and the message empty.
 */
package ca.valrivo.carpagesconsumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ca.valrivo.carpagesconsumer.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Each form opens for vehicle 1005 through the vehicleId extra.
     */
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
            .putExtra("vehicleId", "1005");

    private static String text(MessageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendShowsTheServersErrorsOrReportsSuccessAndKeepsTheContact() throws Exception {
        StubServer.start();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.message_name)).setText("Ann Lee");
        ((TextView) activity.findViewById(R.id.message_email)).setText("ann@example.com");
        ((TextView) activity.findViewById(R.id.message_phone)).setText("416 555 0199");
        activity.findViewById(R.id.message_send).performClick();
        // Errors come back from a background request, so the test polls until the errors view has
        // text.
        MainActivityTest.waitFor(() -> !text(activity, R.id.message_errors).isEmpty());
        assertEquals("Please enter a message for the seller.", text(activity, R.id.message_errors));
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.message_comments)).setText("Is it still for sale?");
        activity.findViewById(R.id.message_send).performClick();
        // A successful send closes the activity, so polling isFinishing waits for the reply.
        MainActivityTest.waitFor(activity::isFinishing);
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());

        // A fresh activity shows the contact details kept from the last send, while the comment is
        // not kept.
        MessageActivity next = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("Ann Lee", text(next, R.id.message_name));
        assertEquals("ann@example.com", text(next, R.id.message_email));
        assertEquals("416 555 0199", text(next, R.id.message_phone));
        assertEquals("", text(next, R.id.message_comments));
    }
}
