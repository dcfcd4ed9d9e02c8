/*
 * Tests MainActivity after sign-in: the project tabs with coloured statuses and the project
 * details, pull-to-refresh on both tabs, and the speed dial and menu cards that start other
 * activities. It also covers changing the password, logging out and replies that arrive after the
 * activity is destroyed. pullDown reaches the private "mListener" of a SwipeRefreshLayout by
 * reflection and calls onRefresh directly. Tests that point AppUtils.API_URL at the "down/" path
 * check the failure toasts.
 */
package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.bravara.dailyreport.Date.DateActivity;
import com.bravara.dailyreport.employeeleaves.EmployeeLeaveActivity;
import com.bravara.dailyreport.fragment.client.AddClientActivity;
import com.bravara.dailyreport.fragment.client.ViewClientActivity;
import com.bravara.dailyreport.fragment.note.NoteViewActivity;
import com.bravara.dailyreport.fragment.notification.NotificationMenuActivity;
import com.bravara.dailyreport.fragment.viewDailyReport.ViewDailyReportActivity;
import com.bravara.dailyreport.fragment.viewEmployee.EmoloyeeNameListActivity;
import com.bravara.dailyreport.leaveRegister.LeaveRegisterActivity;
import com.bravara.dailyreport.leaveRegister.ListLeaveRegisterActivity;
import com.bravara.dailyreport.report.DailyReportActivity;
import com.bravara.dailyreport.report.ListDailyReportActivity;
import com.bravara.dailyreport.utils.AppUtils;
import com.bravara.dailyreport.utils.PreferenceUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    @Test
    public void projectTabsListProjectsAndOpenTheirDetails() {
        MainActivity main = signIn("anu", "anu123");
        // Anu's all-projects tab holds three projects.
        RecyclerView all = awaitRows(main, R.id.rvAll, 3);
        View row = all.getChildAt(0);
        assertEquals("Greenleaf Website", text(row, R.id.project_name));
        assertEquals("Ass.Date :2024-05-01", text(row, R.id.project_date));
        assertEquals("Duration :40 Hours", text(row, R.id.project_hours));
        // Processing is drawn in #CCCC00 and Pending in #FF0000, each with two spaces after
        // "Status:".
        status(row, "Status:  Processing", "#CCCC00");
        status(all.getChildAt(1), "Status:  Pending", "#FF0000");

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 of the pager is the pending tab, holding two of Anu's projects.
        RecyclerView pending = awaitRows(main, R.id.rvAssigned, 2);
        assertEquals(2, pending.getAdapter().getItemCount());
        assertEquals("Cafe Mocha App", text(pending.getChildAt(0), R.id.project_name));

        pending.getChildAt(0).performClick();
        // Tapping a pending project opens its details, which show priority "Low".
        assertEquals("Low", text(next(main), R.id.tvPriority));

        all.getChildAt(0).performClick();
        Activity details = next(main);
        assertEquals("Greenleaf Website", text(details, R.id.tvProjectTitle));
        assertEquals("Company website with a product catalogue and a contact form.", text(details, R.id.tvDescr));
        assertEquals("Processing", text(details, R.id.tvStatus));
        assertEquals("High", text(details, R.id.tvPriority));
        // btnCall opens the dialer for the project's contact number, not a direct call.
        click(details, R.id.btnCall);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9847012345", dial.getDataString());
    }

    @Test
    public void pullingDownReloadsTheProjects() throws Exception {
        MainActivity main = signIn("anu", "anu123");
        RecyclerView all = awaitRows(main, R.id.rvAll, 3);
        // a report with status "1" marks project 3 Completed on the server
        post("insertdailyreport", "date", "2024-05-09", "empid", "1", "project", "3", "hours", "1", "minutes", "0", "status", "1");
        // Once the reload finishes, the third row must show the completed status.
        pullDown(main.findViewById(R.id.mSwipeRefreshLayout));
        // Each poll lays the list out at 1080 by 4000 so the rebound rows are measured and the
        // third child exists.
        waitFor(() -> { all.layout(0, 0, 1080, 4000); return text(all.getChildAt(2), R.id.project_status).contains("Completed"); });
        // Completed is drawn in green, #008000.
        status(all.getChildAt(2), "Status:  Completed", "#008000");
    }

    @Test
    public void refreshingThePendingTabStartsNoNewVolleyThreads() throws Exception {
        MainActivity main = signIn("anu", "anu123");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        awaitRows(main, R.id.rvAssigned, 2);
        long threads = volleyThreads();
        SwipeRefreshLayout swipe = main.findViewById(R.id.mSwipeRefreshLayoutAssigned);
        pullDown(swipe);
        waitFor(() -> !swipe.isRefreshing());
        // A pull on the pending tab must reuse the request machinery, leaving the Volley thread
        // count as it was.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void speedDialOpensItsFiveScreens() {
        MainActivity main = signIn("anu", "anu123");
        // Some item labels begin with a space and must match the speed dial's titles exactly.
        String[] items = {"Add Daily Reports", "View Project List", " View Projects With Date", " Leave Request", " View Leave Request"};
        Class<?>[] screens = {DailyReportActivity.class, ListDailyReportActivity.class, DateActivity.class,
                LeaveRegisterActivity.class, ListLeaveRegisterActivity.class};
        for (int i = 0; i < items.length; i++) {
            speedDial(main, items[i]);
            // Each item starts the screen at the same index in screens.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void speedDialIsHiddenForUserZero() {
        assertEquals(View.VISIBLE, signIn("anu", "anu123").findViewById(R.id.fab).getVisibility());
        // Anu sees the speed dial; admin, user zero, does not.
        assertEquals(View.GONE, signIn("admin", "admin123").findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void menuTabEntriesOpenTheirScreens() {
        MainActivity main = signIn("admin", "admin123");
        // Admin is used because the staff-leave and employee-leave cards are its own.
        int[] cards = {R.id.cvClients, R.id.cvAddClient, R.id.cvNotes, R.id.cvMessages, R.id.cvDailyReports,
                R.id.cvStaffLeaves, R.id.cvEmployeeLeaves};
        Class<?>[] screens = {ViewClientActivity.class, AddClientActivity.class, NoteViewActivity.class,
                NotificationMenuActivity.class, ViewDailyReportActivity.class, EmployeeLeaveActivity.class,
                EmoloyeeNameListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            click(main, cards[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void changePasswordReplacesTheOldOne() {
        MainActivity main = signIn("anu", "anu123");
        shadowOf(main).clickMenuItem(R.id.change_password);
        ChangePassword change = next(main);
        type(change, R.id.etCurrentPassword, "anu123");
        type(change, R.id.etNewPassword, "s3cret");
        type(change, R.id.etReEnterNewPassword, "s3cret");
        click(change, R.id.btnChangePassword);
        assertEquals("Password changed", awaitToast());
        assertTrue(change.isFinishing());
        // Signing in with the new password gives back user "1".
        assertEquals("1", PreferenceUtils.getUserId(signIn("anu", "s3cret")));

        // Clears the recorded toasts so the following wait cannot pick up the earlier "Password
        // changed".
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, "anu");
        type(login, R.id.et_password, "anu123");
        click(login, R.id.flLogin);
        // The old password is now refused.
        assertEquals("Wrong password", awaitToast());
    }

    @Test
    public void changePasswordRefusesMissingMismatchedAndWrongInput() {
        signIn("anu", "anu123");
        ChangePassword change = start(ChangePassword.class);
        int[] fields = {R.id.etCurrentPassword, R.id.etNewPassword, R.id.etReEnterNewPassword};
        String[] errors = {"Current Password Required", "New password Required", "Re-enter Password Required"};
        for (int i = 0; i < fields.length; i++) {
            click(change, R.id.btnChangePassword);
            // Missing fields are flagged as errors on the fields themselves, one per save, in the
            // order current, new, re-enter.
            assertEquals(errors[i], ((MaterialEditText) change.findViewById(fields[i])).getError().toString());
            // Fills the fields with "x0", "x1" and "x2", so after the loop the new and re-entered
            // passwords differ.
            type(change, fields[i], "x" + i);
        }
        click(change, R.id.btnChangePassword);
        assertEquals("Both password doesn't match.", ShadowToast.getTextOfLatestToast());

        // Makes both new passwords "x1", so the save reaches the server, which rejects the current
        // password "x0".
        type(change, R.id.etReEnterNewPassword, "x1");
        ShadowToast.reset();
        click(change, R.id.btnChangePassword);
        assertEquals("Current password is wrong", awaitToast());
        // A rejected change keeps the screen open.
        assertFalse(change.isFinishing());
    }

    @Test
    public void logOutClearsTheUserAndReturnsToLogin() {
        MainActivity main = signIn("anu", "anu123");
        shadowOf(main).clickMenuItem(R.id.logout);
        // Log out clears the stored user id, starts LoginActivity and finishes MainActivity.
        assertEquals("", PreferenceUtils.getUserId(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void projectsArrivingOrFailingAfterMainClosedAreLetBe() throws Exception {
        // Runs once with the working server and once with the failing path, so both late replies
        // and late failures are covered.
        for (String api : new String[] {server.url(), server.url() + "down/"}) {
            awaitReplies(() -> {
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
                ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(2);
                AppUtils.API_URL = api;
                // both tabs are refreshed, then the user leaves before the replies
                pullDown(main.get().findViewById(R.id.mSwipeRefreshLayout));
                pullDown(main.get().findViewById(R.id.mSwipeRefreshLayoutAssigned));
                // Destroyed before any reply arrives; nothing is asserted afterwards, so the test
                // checks that the late replies are handled without an error.
                main.pause().stop().destroy();
            });
        }
    }

    @Test
    public void aFailedPasswordChangeSaysSo() {
        ChangePassword change = start(ChangePassword.class);
        AppUtils.API_URL = server.url() + "down/";
        type(change, R.id.etCurrentPassword, "anu123");
        type(change, R.id.etNewPassword, "s3cret");
        type(change, R.id.etReEnterNewPassword, "s3cret");
        click(change, R.id.btnChangePassword);
        // A network failure is reported with a toast and the screen stays open.
        assertEquals("The request failed. Try again.", awaitToast());
        assertFalse(change.isFinishing());
    }

    /**
     * Checks a project row's status text and its text colour together.
     */
    private static void status(View row, String word, String colour) {
        TextView status = row.findViewById(R.id.project_status);
        assertEquals(word, status.getText().toString());
        assertEquals(Color.parseColor(colour), status.getCurrentTextColor());
    }

    /** A completed pull gesture ends in the layout's refresh listener (its animation never runs here). */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // getDeclaredField throws NoSuchFieldException if the layout class has no field of that
        // name, failing the test before any refresh.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
