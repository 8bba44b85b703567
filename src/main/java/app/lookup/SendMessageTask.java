/*
 * Background job that posts a contact-seller message for one listing and records the outcome in a
 * shared MessageSender. If the reply's status equals "success", it clears failed and saves the
 * sender's name, email and phone. Any other status sets failed and collects the server's field
 * errors. In every case loading is cleared and onDone is posted to the main thread.
 */
package app.lookup;

import android.util.Log;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import lambda.BaseLambda;
import model.QueryParams;
import net.HttpUtil;

public final class SendMessageTask extends BaseLambda implements Function0 {
  public final String listingId;
  public final String senderName;
  public final String senderEmail;
  public final String senderPhone;
  public final String comments;
  public final MessageSender messenger;

  @Override
  public final Object invoke() {
      try {
          QueryParams params = new QueryParams();
          params.add("id", this.listingId);
          params.add("name", this.senderName);
          params.add("email", this.senderEmail);
          params.add("phone", this.senderPhone);
          params.add("comments", this.comments);
          String url = "https://autos.example/vehicle/emailseller/";
          String response = HttpUtil.post(url, params);
          Log.i("[ Autos ]", "Messager response: " + response);
          JSONObject jsonResponse = new JSONObject(response);
          String status = jsonResponse.getString("status");
          // The match is exact and null-safe, so a status of "Success", "ok" or a null status all
          // count as failure.
          boolean success = Intrinsics.areEqual("success", status);
          Log.i("[ Autos ]", "Messager response: " + jsonResponse + ", " + success);
          if (success) {
              this.messenger.failed = false;
              // Contact details are saved only after a confirmed success, so a rejected form never
              // overwrites the stored values.
              MessageSender.saveContact(this.messenger, this.senderName, this.senderEmail, this.senderPhone);
          } else {
              this.messenger.failed = true;
              this.messenger.errorMessage = MessageSender.extractErrors(this.messenger, jsonResponse);
          }
      } catch (Exception e) {
          // An exception leaves failed as it was, which is true from the constructor unless an
          // earlier send succeeded, and replaces errorMessage with the exception text.
          this.messenger.errorMessage = e.toString();
      } finally {
          // loading is cleared before the callback is posted, so onDone sees the final state.
          this.messenger.loading = false;
          MessageSender.runOnMainThread(this.messenger);
      }

      return Unit.INSTANCE;
  }

  public SendMessageTask(String id, String senderName, String senderEmail, String senderPhone, String comments, MessageSender messenger) {
    this.listingId = id;
    this.senderName = senderName;
    this.senderEmail = senderEmail;
    this.senderPhone = senderPhone;
    this.comments = comments;
    this.messenger = messenger;
  }
}
