/*
 * Tests leave requests end to end. An employee files one through the form and finds it in their
 * own list, and rows swiped away are deleted on the server. An admin accepts or rejects staff
 * leave, which colours the rows and sends the employee a message. Failures against the server's
 * "down/" path are reported. Several tests seed leaves directly through leave(), which posts to
 * "InsertLeave", set the user id with PreferenceUtils and start list activities without signing
 * in. leaveId reads a user's first leave back from "ViewLeave".
 */
package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import com.bravara.dailyreport.employeeleaves.EmployeeLeaveActivity;
import com.bravara.dailyreport.fragment.notification.ShowReceiveNotificationActivity;
import com.bravara.dailyreport.leaveRegister.LeaveRegisterActivity;
import com.bravara.dailyreport.leaveRegister.ListLeaveRegisterActivity;
import com.bravara.dailyreport.model.LeaveEmployee;
import com.bravara.dailyreport.utils.AppUtils;
import com.bravara.dailyreport.utils.PreferenceUtils;
import com.google.gson.Gson;
import java.io.IOException;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LeavesTest extends AppTestCase {

    /**
     * Application context shared by the tests for PreferenceUtils and for building intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void requestedLeaveIsSavedAndListedInMyRequests() {
        MainActivity main = signIn("anu", "anu123");
        speedDial(main, " Leave Request");
        LeaveRegisterActivity form = next(main);
        // The current-date field starts filled with today's date in ISO form, for example
        // "2024-06-20".
        assertEquals(LocalDate.now().toString(), text(form, R.id.etCurrentDate));
        // The month argument counts from zero: 5 here shows up as June, "2024-06-10", in the list.
        pickDate(form, R.id.etFromLeave, 2024, 5, 10);
        pickDate(form, R.id.etToLeave, 2024, 5, 11);
        type(form, R.id.etDays, "2");
        type(form, R.id.etLeaveRemarks, "Family function");
        ((Spinner) form.findViewById(R.id.acsLeave)).setSelection(1);
        click(form, R.id.flLeaveSave);
        assertEquals("Leave request sent", awaitToast());
        // A successful save returns to MainActivity, from which the requests list is then opened.
        MainActivity back = awaitNext(form);
        speedDial(back, " View Leave Request");
        ListLeaveRegisterActivity mine = next(back);
        View row = awaitRows(mine, R.id.rv_listLeaveRegister, 1).getChildAt(0);
        assertEquals("Applied From: 2024-06-10", text(row, R.id.tvTitleName));
        assertEquals("Applied To: 2024-06-11", text(row, R.id.tvLocation));
        assertEquals("Leave Type: Sick Leave", text(row, R.id.tvToName));
        assertEquals("Remarks: Family function", text(row, R.id.tvToAddress));
    }

    @Test
    public void eachEmptyFieldIsReportedInOrderAndTheServersRefusalKeepsTheForm() {
        LeaveRegisterActivity form = start(LeaveRegisterActivity.class);
        // Cleared because the form starts with today's date, and the first missing-field check is
        // for this field.
        type(form, R.id.etCurrentDate, "");
        int[] fields = {R.id.etCurrentDate, R.id.etFromLeave, R.id.etToLeave, R.id.etDays, R.id.etLeaveRemarks};
        String[] toasts = {"Current Date Required", "From Date Required", "To Date Required", "Days Required", "Remarks Required"};
        // Each pass saves, expects the toast for the first empty field, then fills that field with
        // "1" so the next save reports the following one.
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.flLeaveSave);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(form, fields[i], "1");
        }
        click(form, R.id.flLeaveSave); // no user signed in: the server refuses
        waitFor(() -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save leaves the form open and starts no activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void swipingARequestAwayDeletesIt() throws IOException {
        leave("1", "2024-07-01");
        leave("1", "2024-07-08");
        // User 3's leave shares the server with user 1's but must not appear in user 1's own list.
        leave("3", "2024-07-15");
        PreferenceUtils.setUserId(app, "1");
        // as MainActivity opens it: "" for the signed-in user's own requests
        Intent own = new Intent(app, ListLeaveRegisterActivity.class).putExtra("id", "");
        ListLeaveRegisterActivity mine = Robolectric.buildActivity(ListLeaveRegisterActivity.class, own).setup().get();
        // Only the signed-in user's two requests are listed.
        RecyclerView list = awaitRows(mine, R.id.rv_listLeaveRegister, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        swipeLeft(list, list.getChildAt(0));
        assertEquals("Leave request deleted", awaitToast());
        assertEquals(1, list.getAdapter().getItemCount());
        // Asks the server directly: the swiped first row, dated 2024-07-01, is gone while
        // 2024-07-08 remains.
        String left = post("ViewLeave", "userid", "1", "empid", "");
        assertFalse(left.contains("2024-07-01"));
        assertTrue(left.contains("2024-07-08"));
    }

    @Test
    public void staffLeavesAreDecidedColouredAndTheEmployeeIsTold() throws IOException {
        leave("1", "2024-07-01");
        leave("3", "2024-07-08");
        leave("2", "2024-07-15");
        MainActivity main = signIn("admin", "admin123");
        // Waits for the admin's staff-leaves card to appear before clicking it.
        waitFor(() -> main.findViewById(R.id.cvStaffLeaves) != null);
        click(main, R.id.cvStaffLeaves);
        EmployeeLeaveActivity leaves = next(main);
        RecyclerView list = awaitRows(leaves, R.id.rv_leave_employees, 3);
        // Toasts are counted from here so the wait below can tell when both decisions have
        // produced their two toasts each.
        int toasts = ShadowToast.shownToastCount();
        list.getChildAt(0).findViewById(R.id.tvAccept).performClick();
        list.getChildAt(1).findViewById(R.id.tvReject).performClick();
        // each decision: the server's answer, then the employee told
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 4);
        // After a decision the screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(leaves).getNextStartedActivity().getComponent().getClassName());

        // A fresh list shows the server's stored state, row by row: accepted, rejected, then the
        // untouched pending one.
        list = awaitRows(start(EmployeeLeaveActivity.class), R.id.rv_leave_employees, 3);
        String[] colours = {"#E8F5E9", "#FFEBEE", "#FFF8E1"}; // accepted, rejected, pending
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(Color.parseColor(colours[i]), ((ColorDrawable) row.findViewById(R.id.llEmployeeLeave).getBackground()).getColor());
            // Accept and Reject are shown only on the pending row; decided rows hide both.
            assertEquals(i == 2, row.findViewById(R.id.tvAccept).isShown());
            assertEquals(i == 2, row.findViewById(R.id.tvReject).isShown());
        }

        // Switches to user 1, whose leave was the first row and was accepted, to read the message
        // it caused.
        PreferenceUtils.setUserId(app, "1");
        View message = awaitRows(start(ShowReceiveNotificationActivity.class), R.id.rv_receiveNotifications, 1).getChildAt(0);
        // The message preview ends in "...(Read More)" and is signed "By Admin".
        assertEquals("Your leave request has been accepted...(Read More)", text(message, R.id.tvMessage));
        assertEquals("By Admin", text(message, R.id.tvMessageReceivedBy));
    }

    @Test
    public void tappingAnEmployeeListsThatEmployeesLeaves() throws IOException {
        leave("1", "2024-07-01");
        leave("3", "2024-07-08");
        MainActivity main = signIn("admin", "admin123");
        waitFor(() -> main.findViewById(R.id.cvEmployeeLeaves) != null);
        click(main, R.id.cvEmployeeLeaves);
        Activity names = next(main);
        RecyclerView grid = awaitRows(names, R.id.rvEmployeeName, 4); // header, Anu, Ravi, Meera
        View header = grid.getChildAt(0), anu = grid.getChildAt(1), ravi = grid.getChildAt(2);
        // The header sits in a row of its own above the names, while Anu and Ravi share the next
        // row, so the header spans more than two name cells.
        assertTrue(header.getBottom() <= anu.getTop());
        assertEquals(anu.getTop(), ravi.getTop());
        assertTrue(header.getWidth() > anu.getWidth() + ravi.getWidth());
        // The fourth child is Meera; tapping her lists only the leave seeded for user 3, dated
        // 2024-07-08.
        assertEquals("Meera Nair", text(grid.getChildAt(3), R.id.tvProjectText));
        grid.getChildAt(3).performClick();
        RecyclerView list = awaitRows(next(names), R.id.rv_listLeaveRegister, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Applied From: 2024-07-08", text(list.getChildAt(0), R.id.tvTitleName));
    }

    @Test
    public void aPendingRequestInAReusedRowOffersAcceptAndReject() throws IOException {
        leave("1", "2024-07-01");
        leave("3", "2024-07-08");
        // Accepting user 1's leave on the server makes the first row decided and the second still
        // pending.
        post("Leaveaccept", "leaveid", leaveId("1"), "status", "1");
        RecyclerView list = awaitRows(start(EmployeeLeaveActivity.class), R.id.rv_leave_employees, 2);
        RecyclerView.ViewHolder decided = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().bindViewHolder(decided, 1); // as the list does when scrolling reuses a row
        // Binding a pending leave into a holder that showed a decided one must turn both buttons
        // back on, so the adapter has to set visibility both ways.
        assertEquals(View.VISIBLE, decided.itemView.findViewById(R.id.tvAccept).getVisibility());
        assertEquals(View.VISIBLE, decided.itemView.findViewById(R.id.tvReject).getVisibility());
    }

    @Test
    public void aDecisionTheServerRefusesIsNotAnnouncedToTheEmployee() throws Exception {
        leave("1", "2024-07-01");
        // User id "0" is the admin, as in MainScreenTest where user zero has no speed dial.
        PreferenceUtils.setUserId(app, "0");
        RecyclerView list = awaitRows(start(EmployeeLeaveActivity.class), R.id.rv_leave_employees, 1);
        post("LeaveDelete", "id", leaveId("1")); // withdrawn meanwhile
        awaitReplies(() -> list.getChildAt(0).findViewById(R.id.tvAccept).performClick());
        // Because the server refused the accept, no message reaches user 1 and their message list
        // is empty.
        assertEquals("[]", post("MyMsg", "userid", "1"));
    }

    @Test
    public void twoQuickSwipesDeleteTheTwoRowsSwiped() throws Exception {
        leave("1", "2024-07-01");
        leave("1", "2024-07-08");
        leave("1", "2024-07-15");
        PreferenceUtils.setUserId(app, "1");
        ListLeaveRegisterActivity mine = start(ListLeaveRegisterActivity.class);
        RecyclerView list = awaitRows(mine, R.id.rv_listLeaveRegister, 3);
        // Runs all queued main-thread work so the holders exist before onSwiped is called
        // directly.
        shadowOf(Looper.getMainLooper()).idle();
        mine.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); // until the first reply waits
        // Sent while the first delete still waits for its reply. The row 2024-07-15 must survive,
        // so the second delete has to take the row at position 1 when it was swiped, 2024-07-08.
        mine.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        waitFor(() -> mine.getOrder().size() == 1);
        // getOrder() holds the rows left in the list, and only the last one remains.
        assertEquals("2024-07-15", mine.getOrder().get(0).getFrom());
    }

    @Test
    public void aFailedDeleteBringsTheRowBackAndSaysSo() throws IOException {
        leave("1", "2024-07-01");
        PreferenceUtils.setUserId(app, "1");
        RecyclerView list = awaitRows(start(ListLeaveRegisterActivity.class), R.id.rv_listLeaveRegister, 1);
        // The row loads from the working server and then the delete is sent to the failing path.
        AppUtils.API_URL = server.url() + "down/";
        swipeLeft(list, list.getChildAt(0));
        assertEquals("The request failed. Try again.", awaitToast());
        // A one-pixel canvas is enough to run the list's draw pass without showing anything.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            list.draw(canvas); // where the swipe helper moves the row
            // A translation back at 0 means the swiped row has slid back into place.
            return list.getChildAt(0).findViewById(R.id.llOrderToday).getTranslationX() == 0;
        });
        // The row stays in the adapter after the failed delete.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndAFailedSaveSaysSo() {
        AppUtils.API_URL = server.url() + "down/";
        ListLeaveRegisterActivity mine = start(ListLeaveRegisterActivity.class);
        waitFor(() -> mine.findViewById(R.id.tvErrorText1).isShown());
        // A failed load shows "Something went wrong" in the list's error view.
        assertEquals("Something went wrong", text(mine, R.id.tvErrorText1));

        LeaveRegisterActivity form = start(LeaveRegisterActivity.class);
        // Every field but the current date, which starts filled, gets a value so the save reaches
        // the server.
        for (int field : new int[] {R.id.etFromLeave, R.id.etToLeave, R.id.etDays, R.id.etLeaveRemarks}) type(form, field, "1");
        click(form, R.id.flLeaveSave);
        assertEquals("The request failed. Try again.", awaitToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Drags the row from right to left across the list, as a finger would. */
    private static void swipeLeft(RecyclerView list, View row) {
        // All events share the down time, as one gesture must.
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts near the right edge at x 1000, halfway down the row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each 90 px further left: the tenth reaches x 100, where the
            // finger lifts at 110 ms, 900 px in all.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 1000 - i * 90, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 100, y, 0));
    }

    private void leave(String userid, String from) throws IOException {
        // Posts a one-day casual leave, with start and end on the same date, filed on a fixed
        // date.
        post("InsertLeave", "userid", userid, "cdate", "2024-06-20", "fdate", from, "tdate", from, "days", "1",
                "leavetype", "Casual Leave", "remarks", "Personal", "mode", "0");
    }

    private String leaveId(String userid) throws IOException {
        // Gson parses the reply into an array and the first entry's id is taken; a user with no
        // leaves gives an empty array and this index throws.
        return new Gson().fromJson(post("ViewLeave", "userid", userid), LeaveEmployee[].class)[0].getId();
    }
}
