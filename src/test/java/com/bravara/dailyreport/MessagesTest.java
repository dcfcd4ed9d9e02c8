/*
 * Drives the app's messaging screens under Robolectric: a user sends a message through the menu,
 * the recipient opens and closes it, and both lists then show a blue tick. Other tests check that
 * failed requests, empty replies and empty lists show a toast or the empty view. Each test sets
 * the signed-in user id through PreferenceUtils. Where a failure is wanted, it points
 * AppUtils.API_URL at a path under server that the test expects to fail, either before the screen
 * starts or before the click. The last tests start the Firebase messaging and instance-id services
 * directly with their intents, then check the notifications posted or the token logged.
 */
package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import com.bravara.dailyreport.firebase.FireBaseInstanceIDService;
import com.bravara.dailyreport.firebase.FireBaseMessagingService;
import com.bravara.dailyreport.fragment.notification.NotificationMenuActivity;
import com.bravara.dailyreport.fragment.notification.SendMessageActivity;
import com.bravara.dailyreport.fragment.notification.ShowReceiveNotificationActivity;
import com.bravara.dailyreport.fragment.notification.ShowSendNotificationActivity;
import com.bravara.dailyreport.utils.AppUtils;
import com.bravara.dailyreport.utils.PreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTestCase {

    /**
     * The Robolectric application context, used here for preferences, string resources and the
     * notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sentMessageShowsUnreadInTheSendersList() {
        MainActivity main = signIn("anu", "anu123");
        waitFor(() -> main.findViewById(R.id.cvMessages) != null);
        click(main, R.id.cvMessages);
        NotificationMenuActivity menu = next(main);
        // For the receive button only the class of the started intent is checked, so the test goes
        // on from the same menu to the send button.
        click(menu, R.id.btnReceiveNotification);
        assertEquals(ShowReceiveNotificationActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.btnSendNotification);
        ShowSendNotificationActivity sent = next(menu);
        click(sent, R.id.fab_message);
        SendMessageActivity send = next(sent);
        select(send, R.id.acsEmployee, 2); // Admin, Ravi Kumar, Meera Nair: all but Anu herself
        type(send, R.id.etMessage, "Stand-up at ten");
        click(send, R.id.flMessageSend);
        // the progress dialog closes when the server has answered
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Index 2 picked the third name in the employee list, which is why the row reads "By" and
        // that name. The message is shown with "...(Read More)" appended even though it is short.
        View row = awaitRows(next(send), R.id.rv_sendNotifications, 1).getChildAt(0);
        assertEquals("Stand-up at ten...(Read More)", text(row, R.id.tvMessage));
        assertEquals("By Meera Nair", text(row, R.id.tvMessageReceivedBy));
        // A plain ic_tick marks a message the recipient has not read yet. Once it is read the row
        // switches to ic_tick_blue.
        assertEquals(R.drawable.ic_tick, tick(row));
    }

    @Test
    public void sendAsksForARecipientAndStaysWhenItFails() {
        PreferenceUtils.setUserId(app, "1");
        AppUtils.API_URL = server.url() + "down/";
        // With the API pointing at the failing path, the employee list never loads, so Send
        // refuses with a toast before any request is made.
        click(start(SendMessageActivity.class), R.id.flMessageSend); // no list of employees
        assertEquals("Choose an employee", ShadowToast.getTextOfLatestToast());
        AppUtils.API_URL = server.url();
        SendMessageActivity send = start(SendMessageActivity.class);
        select(send, R.id.acsEmployee, 2);
        type(send, R.id.etMessage, "Stand-up at ten");
        // The URL is switched only after the list has loaded and the text is typed, so that only
        // the send request fails.
        AppUtils.API_URL = server.url() + "down/";
        click(send, R.id.flMessageSend);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // On a failed send the form stays open and starts no list screen.
        assertFalse(send.isFinishing());
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void closingAReceivedMessageMarksItReadForBothSides() throws IOException {
        // Creates a message from user 1 to user 3 before the recipient's screen loads its list.
        post("Notification", "userid", "1", "recid", "3", "msg", "Stand-up at ten");
        PreferenceUtils.setUserId(app, "3");
        ShowReceiveNotificationActivity received = start(ShowReceiveNotificationActivity.class);
        View row = awaitRows(received, R.id.rv_receiveNotifications, 1).getChildAt(0);
        assertEquals("By Anu Joseph", text(row, R.id.tvMessageReceivedBy));
        assertEquals(R.drawable.ic_tick, tick(row));
        row.performClick();
        // The read dialog is found by its fragment tag once the row click has shown it.
        waitFor(() -> received.getSupportFragmentManager().findFragmentByTag("MessageSeenDialogFragment") != null);
        View dialog = ((DialogFragment) received.getSupportFragmentManager()
                .findFragmentByTag("MessageSeenDialogFragment")).getView();
        assertEquals("Stand-up at ten", text(dialog, R.id.tvMessage));
        // Closing the dialog reports the read. On success the list finishes and a new list is
        // started, which must now show the blue tick.
        dialog.findViewById(R.id.flMessageClose).performClick();
        assertEquals("Message read", awaitToast());
        assertTrue(received.isFinishing());
        row = awaitRows(next(received), R.id.rv_receiveNotifications, 1).getChildAt(0);
        assertEquals(R.drawable.ic_tick_blue, tick(row));

        // Switching to the sender shows the same message as read in the sent list, because the
        // read state is kept by the server and not by the screen.
        PreferenceUtils.setUserId(app, "1");
        row = awaitRows(start(ShowSendNotificationActivity.class), R.id.rv_sendNotifications, 1).getChildAt(0);
        assertEquals(R.drawable.ic_tick_blue, tick(row));
    }

    @Test
    public void aFailedReadReportHidesTheProgressAndSaysSo() throws IOException {
        post("Notification", "userid", "1", "recid", "3", "msg", "Stand-up at ten");
        PreferenceUtils.setUserId(app, "3");
        ShowReceiveNotificationActivity received = start(ShowReceiveNotificationActivity.class);
        awaitRows(received, R.id.rv_receiveNotifications, 1).getChildAt(0).performClick();
        waitFor(() -> received.getSupportFragmentManager().findFragmentByTag("MessageSeenDialogFragment") != null);
        // The URL is switched only once the dialog is open, so only the read report fails.
        AppUtils.API_URL = server.url() + "down/";
        ((DialogFragment) received.getSupportFragmentManager().findFragmentByTag("MessageSeenDialogFragment"))
                .getView().findViewById(R.id.flMessageClose).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // After a failed read report the list screen stays open.
        assertFalse(received.isFinishing());
    }

    @Test
    public void anEmptyReplyShowsTheEmptyView() throws IOException {
        // Port 0 takes a free port. The handler answers 200 with length -1, which in
        // com.sun.net.httpserver means a reply with no body at all.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        AppUtils.API_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        ShowReceiveNotificationActivity received = start(ShowReceiveNotificationActivity.class);
        waitFor(() -> received.findViewById(R.id.btnEmpty).isShown());
        // stop(0) shuts the server down at once, without waiting for open exchanges.
        empty.stop(0);
    }

    @Test
    public void noMessagesShowsTheEmptyView() {
        // User 2 is expected to have received no messages, so the list comes back empty.
        PreferenceUtils.setUserId(app, "2");
        ShowReceiveNotificationActivity received = start(ShowReceiveNotificationActivity.class);
        waitFor(() -> received.findViewById(R.id.btnEmpty).isShown());
        // The list container is hidden, not just left empty.
        assertEquals(View.GONE, received.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void eachPushedMessagePostsItsOwnNotification() {
        // Two pushes with different titles must give two notifications. If both were posted under
        // the same notification id, the second would replace the first and the count would be 1.
        push("Leave", "Your leave request has been accepted");
        push("Message", "Stand-up at ten");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Only membership is checked, not the order in which the notifications were posted.
        assertEquals(2, shown.size());
        assertTrue(shown.contains("Leave: Your leave request has been accepted"));
        assertTrue(shown.contains("Message: Stand-up at ten"));
    }

    @Test
    public void aDataOnlyPushPostsNoNotification() {
        // An intent carrying only a message id, with no title or body, must post nothing.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FireBaseMessagingService.class)
                .putExtra("msgid", "7");
        // create() followed by startCommand with flags 0 and start id 1 delivers the intent as if
        // a messaging event had arrived.
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void tokenRefreshLogsTheCurrentToken() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setClass(app, FireBaseInstanceIDService.class);
        Robolectric.buildService(FireBaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The expected line is built from the token FirebaseInstanceId reports now. It must be the
        // first log entry under the service's tag.
        assertEquals("Refreshed token:" + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }

    /**
     * Builds the same kind of messaging-event intent as a real push, carrying title and body
     * extras.
     */
    private void push(String title, String body) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FireBaseMessagingService.class)
                .putExtra("title", title).putExtra("body", body);
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /**
     * Returns the resource id the tick's drawable was created from, read through its shadow, so
     * tests can compare it with R.drawable ids.
     */
    private static int tick(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivTick)).getDrawable()).getCreatedFromResId();
    }
}
