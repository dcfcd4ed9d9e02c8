/*
 * Drives the daily-report screens under Robolectric. It covers adding a report from the main
 * screen's speed dial, the validation toasts of the report and date forms, the project grid with
 * its entries and total, a date-range list, and an admin's per-employee search. It also covers
 * server failures, a locale with non-ASCII digits, and ReportAdapter used on its own. Screens are
 * reached either through the main screen's cards and dial or started directly after signIn.
 * Failures come from pointing AppUtils.API_URL at a path under server that the tests expect to
 * fail.
 */
package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import com.bravara.dailyreport.base.model.Model;
import com.bravara.dailyreport.Date.DateActivity;
import com.bravara.dailyreport.fragment.viewEmployee.EmployeeViewActivity;
import com.bravara.dailyreport.report.DailyReportActivity;
import com.bravara.dailyreport.report.ListDailyReportActivity;
import com.bravara.dailyreport.report.ReportAdapter;
import com.bravara.dailyreport.utils.AppUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import kotlin.Unit;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestCase {

    @Test
    public void addedReportIsListedForToday() {
        MainActivity main = signIn("anu", "anu123");
        speedDial(main, "Add Daily Reports");
        Activity add = next(main);
        // The form is expected to fill in today's date in yyyy-MM-dd form, as produced by the
        // default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        assertEquals(today, text(add, R.id.etDate));
        select(add, R.id.acsGetProjects, 2);
        // Status index 1 is the entry the saved row later shows as "Completed".
        select(add, R.id.acsProjectStatus, 1);
        type(add, R.id.etHour, "2");
        type(add, R.id.etMinutes, "15");
        type(add, R.id.etRemarks, "Booking form");
        click(add, R.id.flSave);
        assertEquals("Report added", awaitToast());
        assertTrue(add.isFinishing());

        speedDial(main, " View Projects With Date");
        Activity dates = next(main);
        click(dates, R.id.btnToday);
        View row = awaitRows(next(dates), R.id.rv_today_list_projects, 1).getChildAt(0);
        assertEquals("Anu Joseph", text(row, R.id.tvName));
        // The row formats differ: hours read "2Hours " with no space before the word and a
        // trailing space, while minutes read "15 Minutes".
        assertEquals("2Hours ", text(row, R.id.tvHours));
        assertEquals("15 Minutes", text(row, R.id.tvMinutes));
        assertEquals("Status:  Completed", text(row, R.id.tvStatus));
        assertEquals("Remarks: Booking form", text(row, R.id.tvRemarks));
    }

    @Test
    public void emptyHoursOrMinutesAreRefused() {
        signIn("anu", "anu123");
        Activity add = start(com.bravara.dailyreport.report.DailyReportActivity.class);
        // Hours are checked before minutes. The empty form therefore toasts "Required Hours"
        // first, and only after an hour is typed does it toast "Required Minutes".
        click(add, R.id.flSave);
        assertEquals("Required Hours", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etHour, "1");
        click(add, R.id.flSave);
        assertEquals("Required Minutes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectGridOpensTheProjectsEntriesAndTotal() {
        Activity reports = dailyReports(signIn("anu", "anu123"));
        click(reports, R.id.btnProjectView);
        Activity grid = next(reports);
        // Four rows are awaited: the header at position 0 and the projects after it.
        RecyclerView list = awaitRows(grid, R.id.rvListDailyReport, 4);
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // The span lookup gives the header both columns and each project one column.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        assertEquals("Greenleaf Website", text(list.getChildAt(1), R.id.tvProjectText));

        list.getChildAt(1).performClick();
        Activity details = next(grid);
        // The chosen project has two entries. Their 3h30 and 2h45 add up to 5 hours and 75
        // minutes, so the total carries one hour and shows 6 hours 15 minutes.
        RecyclerView entries = awaitRows(details, R.id.rv_listDetails, 2);
        assertEquals(2, entries.getAdapter().getItemCount());
        // 3h30 + 2h45: the minutes carry into the hours
        assertEquals("6Hours 15 Min", text(details, R.id.tvProjectTimeTaken));
    }

    @Test
    public void dateRangeListsItsEntries() {
        Activity reports = dailyReports(signIn("anu", "anu123"));
        click(reports, R.id.btnIViewDailyReports);
        Activity dates = next(reports);
        // Months are passed zero-based, so month 4 appears as "05" in the field.
        pickDate(dates, R.id.etFromDate, 2024, 4, 2);
        pickDate(dates, R.id.etToDate, 2024, 4, 3);
        assertEquals("2024-05-02", text(dates, R.id.etFromDate));
        assertEquals("2024-05-03", text(dates, R.id.etToDate));
        click(dates, R.id.btnGo);
        RecyclerView list = awaitRows(next(dates), R.id.rv_golist_projects, 2);
        // Both ends of the range are inclusive: one entry on each of the two days gives 2 rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Date: 2024-05-02", text(list.getChildAt(0), R.id.tvDate));
    }

    @Test
    public void dateRangeNeedsBothDatesAndNoEntriesShowTheEmptyView() {
        signIn("anu", "anu123");
        Activity dates = start(com.bravara.dailyreport.Date.DateActivity.class);
        click(dates, R.id.btnGo);
        assertEquals("From Date Required", ShadowToast.getTextOfLatestToast());
        // Month 0 and month 11 are January and December, so the range covers a whole year that is
        // expected to hold no entries.
        pickDate(dates, R.id.etFromDate, 2023, 0, 1);
        click(dates, R.id.btnGo);
        assertEquals("To Date Required", ShadowToast.getTextOfLatestToast());
        pickDate(dates, R.id.etToDate, 2023, 11, 31);
        click(dates, R.id.btnGo);
        Activity empty = next(dates);
        waitFor(() -> empty.findViewById(R.id.tvEmpty).isShown());
    }

    @Test
    public void employeeEntriesOnAProjectAndTheirTotal() {
        Activity reports = dailyReports(signIn("admin", "admin123"));
        click(reports, R.id.btnEmployee);
        Activity find = next(reports);
        // The admin picks the first project and the first employee. Their two entries give the
        // same 6 hours 15 minutes total as the project grid.
        select(find, R.id.acsProjects, 0);
        select(find, R.id.acsChooseEmployee, 0);
        click(find, R.id.flFind);
        Activity details = next(find);
        RecyclerView list = awaitRows(details, R.id.rv_employeeDetails, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Anu Joseph", text(list.getChildAt(1), R.id.tvName));
        assertEquals("6Hours 15 Min", text(details, R.id.tvProjectTimeTaken));
    }

    @Test
    public void reportFormSaysWhenItCannotSave() {
        signIn("anu", "anu123");
        Activity add = filledReport();
        // The URL is switched after the form's lists have loaded, so only the save request fails.
        AppUtils.API_URL = server.url() + "down/";
        click(add, R.id.flSave);
        assertEquals("The request failed. Try again.", awaitToast());
        assertFalse(add.isFinishing());
        // the lists cannot load: Save asks for a project instead of crashing
        Activity early = start(DailyReportActivity.class);
        // Hours and minutes are filled in, but the project list never loaded, so the project check
        // is the one that fires.
        type(early, R.id.etHour, "1");
        type(early, R.id.etMinutes, "0");
        click(early, R.id.flSave);
        assertTrue(ShadowToast.showedToast("Required Project"));
        // Cancels every request still queued for this screen, so none of them finishes after the
        // test.
        AppUtils.getRequestQueue(early).cancelAll(r -> true);
    }

    @Test
    public void todayIsSentInAsciiDigitsInAnArabicLocale() {
        signIn("anu", "anu123");
        Locale locale = Locale.getDefault();
        // This locale's number formatting can use non-ASCII digits. The test checks that the date
        // the app sends still uses ASCII digits, so the server's date comparison finds the new
        // entry.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            click(filledReport(), R.id.flSave);
            assertEquals("Report added", awaitToast());
            Activity dates = start(DateActivity.class);
            click(dates, R.id.btnToday);
            View row = awaitRows(next(dates), R.id.rv_today_list_projects, 1).getChildAt(0);
            // The expected date is formatted with Locale.US, so its digits are ASCII.
            assertEquals("Date: " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(row, R.id.tvDate));
        } finally {
            // Restored in finally, so a failed assertion does not leave the Arabic locale in place
            // for the other tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void projectGridAndItsEntriesShowAServerFailure() {
        signIn("anu", "anu123");
        Activity grid = start(ListDailyReportActivity.class);
        RecyclerView list = awaitRows(grid, R.id.rvListDailyReport, 4);
        // The grid has already loaded before the switch, so both the entries screen opened from it
        // and a freshly started grid must show the error text.
        AppUtils.API_URL = server.url() + "down/";
        list.getChildAt(1).performClick();
        awaitServerError(next(grid));
        awaitServerError(start(ListDailyReportActivity.class));
    }

    @Test
    public void reportAdapterWithAHeaderShowsEveryProduct() {
        Activity screen = start(DateActivity.class);
        ArrayList<Model> products = new ArrayList<>();
        products.add(new Model("Greenleaf", "Open", "4", "2", "2024-05-02", 0));
        products.add(new Model("Cafe Mocha", "Open", "6", "1", "2024-05-03", 0));
        ReportAdapter adapter = new ReportAdapter(screen, products, m -> Unit.INSTANCE);
        adapter.setHeader(new View(screen));
        // The header takes position 0, so two products plus the header give 3 items.
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), ReportAdapter.VIEW_TYPE_PRODUCT);
        // Position 2 is the second product, because the header shifts every product down by one.
        adapter.bindViewHolder(row, 2);
        assertEquals("Cafe Mocha", text(row.itemView, R.id.project_name));
    }

    @Test
    public void findWithoutAProjectAndEmployeeAsksForThem() {
        signIn("admin", "admin123");
        // Set before the screen starts, so neither the project list nor the employee list ever
        // loads.
        AppUtils.API_URL = server.url() + "down/";
        Activity find = start(EmployeeViewActivity.class);
        click(find, R.id.flFind);
        // With nothing chosen, Find starts no screen and asks for both choices in a toast.
        assertNull(shadowOf(find).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("Choose a project and an employee"));
        AppUtils.getRequestQueue(find).cancelAll(r -> true);
    }

    /** A report form with its lists loaded and a project, status and time chosen. */
    private static Activity filledReport() {
        Activity add = start(DailyReportActivity.class);
        // Project index 1 and status index 1 are chosen only after start, once the spinners have
        // been filled.
        select(add, R.id.acsGetProjects, 1);
        select(add, R.id.acsProjectStatus, 1);
        type(add, R.id.etHour, "1");
        type(add, R.id.etMinutes, "0");
        return add;
    }

    private static void awaitServerError(Activity screen) {
        // Waits until the error text is shown before checking its wording.
        waitFor(() -> screen.findViewById(R.id.tvErrorText1).isShown());
        assertEquals("Something went wrong", text(screen, R.id.tvErrorText1));
    }

    /** The menu tab's Daily Reports entry. */
    private static Activity dailyReports(MainActivity main) {
        click(main, R.id.cvDailyReports);
        return next(main);
    }
}
