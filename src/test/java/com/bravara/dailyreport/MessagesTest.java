package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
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
import com.bravara.dailyreport.utils.PreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MessagesTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sentMessageShowsUnreadInTheSendersList() {
        MainActivity main = signIn("anu", "anu123");
        waitFor(() -> main.findViewById(R.id.cvMessages) != null);
        click(main, R.id.cvMessages);
        NotificationMenuActivity menu = next(main);
        click(menu, R.id.btnReceiveNotification);
        assertEquals(ShowReceiveNotificationActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.btnSendNotification);
        ShowSendNotificationActivity sent = next(menu);
        click(sent, R.id.fab_message);
        SendMessageActivity send = next(sent);
        select(send, R.id.acsEmployee, 3); // Admin, Anu Joseph, Ravi Kumar, Meera Nair
        type(send, R.id.etMessage, "Stand-up at ten");
        click(send, R.id.flMessageSend);
        // the progress dialog closes when the server has answered
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        View row = awaitRows(next(send), R.id.rv_sendNotifications, 1).getChildAt(0);
        assertEquals("Stand-up at ten...(Read More)", text(row, R.id.tvMessage));
        assertEquals("By Meera Nair", text(row, R.id.tvMessageReceivedBy));
        assertEquals(R.drawable.ic_tick, tick(row));
    }

    @Test
    public void closingAReceivedMessageMarksItReadForBothSides() throws IOException {
        post("Notification", "userid", "1", "recid", "3", "msg", "Stand-up at ten");
        PreferenceUtils.setUserId(app, "3");
        ShowReceiveNotificationActivity received = start(ShowReceiveNotificationActivity.class);
        View row = awaitRows(received, R.id.rv_receiveNotifications, 1).getChildAt(0);
        assertEquals("By Anu Joseph", text(row, R.id.tvMessageReceivedBy));
        assertEquals(R.drawable.ic_tick, tick(row));
        row.performClick();
        waitFor(() -> received.getSupportFragmentManager().findFragmentByTag("MessageSeenDialogFragment") != null);
        View dialog = ((DialogFragment) received.getSupportFragmentManager()
                .findFragmentByTag("MessageSeenDialogFragment")).getView();
        assertEquals("Stand-up at ten", text(dialog, R.id.tvMessage));
        dialog.findViewById(R.id.flMessageClose).performClick();
        assertEquals("Message read", awaitToast());
        assertTrue(received.isFinishing());
        row = awaitRows(next(received), R.id.rv_receiveNotifications, 1).getChildAt(0);
        assertEquals(R.drawable.ic_tick_blue, tick(row));

        PreferenceUtils.setUserId(app, "1");
        row = awaitRows(start(ShowSendNotificationActivity.class), R.id.rv_sendNotifications, 1).getChildAt(0);
        assertEquals(R.drawable.ic_tick_blue, tick(row));
    }

    @Test
    public void noMessagesShowsTheEmptyView() {
        PreferenceUtils.setUserId(app, "2");
        ShowReceiveNotificationActivity received = start(ShowReceiveNotificationActivity.class);
        waitFor(() -> received.findViewById(R.id.btnEmpty).isShown());
        assertEquals(View.GONE, received.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void eachPushedMessagePostsItsOwnNotification() {
        push("Leave", "Your leave request has been accepted");
        push("Message", "Stand-up at ten");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertEquals(2, shown.size());
        assertTrue(shown.contains("Leave: Your leave request has been accepted"));
        assertTrue(shown.contains("Message: Stand-up at ten"));
    }

    @Test
    public void tokenRefreshLogsTheCurrentToken() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setClass(app, FireBaseInstanceIDService.class);
        Robolectric.buildService(FireBaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        assertEquals("Refreshed token:" + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }

    private void push(String title, String body) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FireBaseMessagingService.class)
                .putExtra("title", title).putExtra("body", body);
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static int tick(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivTick)).getDrawable()).getCreatedFromResId();
    }
}
