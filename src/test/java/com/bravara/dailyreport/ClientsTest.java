/*
 * Exercises the client screens under Robolectric: the client list and its search, the details
 * screen, editing, recording a response, deleting and adding clients. Most tests sign in as ravi,
 * whose list shows one client, "Sunrise Bakery". They move from a MainActivity card to each next
 * started activity and wait for rows or text before asserting. Some tests point AppUtils.API_URL
 * at the server's "down/" path so requests fail, and one of them points it back before opening the
 * list again. Two tests compare volleyThreads() before and after an action to show that no request
 * threads were added.
 */
package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import com.bravara.dailyreport.fragment.client.AddClientActivity;
import com.bravara.dailyreport.fragment.client.ClientDetailsActivity;
import com.bravara.dailyreport.fragment.client.ViewClientActivity;
import com.bravara.dailyreport.utils.AppUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClientsTest extends AppTestCase {

    /** Signs Ravi in and opens the details of his seeded client from the client list. */
    private ClientDetailsActivity ravisClient() {
        MainActivity main = signIn("ravi", "ravi123");
        click(main, R.id.cvClients);
        ViewClientActivity list = next(main);
        // Waits until the list has laid out its one row, then taps the first row to open that
        // client.
        awaitRows(list, R.id.rv_client, 1).getChildAt(0).performClick();
        ClientDetailsActivity details = next(list);
        // Returns only once the name has arrived, so callers can assert on filled views rather
        // than on the empty layout.
        waitFor(() -> text(details, R.id.tvClientName).equals("Sunrise Bakery"));
        return details;
    }

    /** Signs Ravi in and opens Add Client with a name and a phone typed. */
    private AddClientActivity newClientForm() {
        MainActivity main = signIn("ravi", "ravi123");
        click(main, R.id.cvAddClient);
        AddClientActivity form = next(main);
        type(form, R.id.etClientName, "Blue Lagoon Resort");
        type(form, R.id.etPhone, "9847055566");
        return form;
    }

    private static void query(ViewClientActivity list, String query) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The search item exists only once the toolbar's menu is built, so this waits for it and
        // the next line's findItem cannot return null.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    private static void search(ViewClientActivity list, String query, int rows) {
        query(list, query);
        RecyclerView rv = list.findViewById(R.id.rv_client);
        // Counts the adapter's items rather than laid-out children, so a query that empties the
        // list can still be checked for zero.
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
    }

    @Test
    public void listSearchesByNameOrPhoneAndOpensTheTappedClient() {
        MainActivity main = signIn("ravi", "ravi123");
        click(main, R.id.cvClients);
        ViewClientActivity list = next(main);
        RecyclerView rv = awaitRows(list, R.id.rv_client, 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Alternating with "nobody" shows that each query really changes the count rather than
        // leaving it at one: "BAKERY" matches "Sunrise Bakery" regardless of case, and "9895011"
        // matches the start of the phone 9895011122.
        search(list, "nobody", 0);
        search(list, "BAKERY", 1);
        search(list, "nobody", 0);
        search(list, "9895011", 1);
        // Fetched again because filtering rebinds the rows, so the row from before the searches
        // may no longer be the one shown.
        rv = awaitRows(list, R.id.rv_client, 1);
        assertEquals("9895011122", text(rv.getChildAt(0), R.id.tvPhone));
        rv.getChildAt(0).performClick();
        // Tapping the row starts the details activity with the client's id, "1", as the "id"
        // extra.
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void searchWithNoListIsIgnoredAndClearingItShowsEveryClient() {
        MainActivity main = signIn("ravi", "ravi123");
        AppUtils.API_URL = server.url() + "down/";
        click(main, R.id.cvClients);
        ViewClientActivity failed = next(main);
        // The failed load may show either the container or the retry button, so either one counts
        // as the list having given up.
        waitFor(() -> failed.findViewById(R.id.container).isShown() || failed.findViewById(R.id.btnErrorRetry).isShown());
        // Searching a list that never loaded must be ignored without error; nothing else is
        // asserted about it.
        query(failed, "BAKERY");
        AppUtils.API_URL = server.url();
        click(main, R.id.cvClients);
        ViewClientActivity list = next(main);
        awaitRows(list, R.id.rv_client, 1);
        search(list, "nobody", 0);
        // An empty query brings back every client, and the test then checks that no "no results
        // found" toast came along.
        search(list, "", 1);
        assertFalse(ShadowToast.showedToast("no results found"));
    }

    @Test
    public void detailsShowTheClientAndCallDialsItsPhone() {
        ClientDetailsActivity details = ravisClient();
        assertEquals("Website", text(details, R.id.tvProjectTitle));
        assertEquals("9895011122", text(details, R.id.tvPhone));
        assertEquals("2024-05-04", text(details, R.id.tvCreatedDate));
        assertEquals("2024-05-10", text(details, R.id.tvResponseDate));
        assertEquals("Ravi Kumar", text(details, R.id.tvExecutive));
        assertEquals("Retail", text(details, R.id.tvCategory));
        assertEquals("25000", text(details, R.id.tvAmount));
        assertEquals("INTERESTED", text(details, R.id.tvStatus));
        // Status INTERESTED is drawn in red, #FF0000.
        assertEquals(Color.parseColor("#FF0000"), ((TextView) details.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertEquals("Wants an online order page", text(details, R.id.tvDescr));
        // The response row stays GONE here; the response test shows it turning VISIBLE once a
        // response is saved.
        assertEquals(View.GONE, details.findViewById(R.id.llResponse).getVisibility());
        click(details, R.id.btnCall);
        // btnCall starts an ACTION_DIAL intent whose data is "tel:" followed by the client's
        // phone, so the user only gets the dialer.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9895011122", dial.getDataString());
    }

    @Test
    public void editCardSavesOverTheSameClient() {
        ClientDetailsActivity details = ravisClient();
        click(details, R.id.cvEdit);
        AddClientActivity form = next(details);
        // The edit form opens filled with the client's current name, remarks, response date and
        // amount.
        assertEquals("Sunrise Bakery", text(form, R.id.etClientName));
        assertEquals("Wants an online order page", text(form, R.id.etRemarks));
        assertEquals("2024-05-10", text(form, R.id.etAppoinmentDate));
        assertEquals("25000", text(form, R.id.etAmount));
        // the spinners start at the client's own product, category, status and lead
        select(form, R.id.acsGetProduct, 0);
        select(form, R.id.acsClientGetProjects, 0);
        // Status position 2 comes back on the details screen as "NOT INTERESTED".
        select(form, R.id.acsGetStatus, 2);
        select(form, R.id.acsReference, 0);
        type(form, R.id.etClientName, "Sunrise Bakers");
        click(form, R.id.flSave);
        assertEquals("Client updated", awaitToast());
        ViewClientActivity list = awaitNext(form);
        RecyclerView rv = awaitRows(list, R.id.rv_client, 1);
        // Still one row after saving, so the edit replaced the client instead of adding a second
        // one.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Sunrise Bakers", text(rv.getChildAt(0), R.id.tvClientName));
        rv.getChildAt(0).performClick();
        ClientDetailsActivity again = next(list);
        waitFor(() -> text(again, R.id.tvStatus).equals("NOT INTERESTED"));
        // Remarks untouched in the form are kept by the update.
        assertEquals("Wants an online order page", text(again, R.id.tvDescr));
    }

    @Test
    public void reloadingDetailsStartsNoNewVolleyThreads() {
        ClientDetailsActivity details = ravisClient();
        long threads = volleyThreads();
        // The name is cleared first so the wait below can only pass once clientDetails() has
        // filled it again from a new reply.
        type(details, R.id.tvClientName, "");
        details.clientDetails();
        waitFor(() -> text(details, R.id.tvClientName).equals("Sunrise Bakery"));
        // Reloading must reuse the existing request machinery; an extra Volley thread per reload
        // would raise this count.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void responseDialogRecordsTheResponseAndDetailsShowIt() {
        ClientDetailsActivity details = ravisClient();
        click(details, R.id.fabEdit);
        // fabEdit shows a dialog fragment under the tag "ClientEditDialogFragment"; its view holds
        // the response field and its save button.
        View dialog = details.getSupportFragmentManager().findFragmentByTag("ClientEditDialogFragment").getView();
        ((TextView) dialog.findViewById(R.id.etResponse)).setText("Call back in June");
        dialog.findViewById(R.id.flResponseSave).performClick();
        // Once the response is saved, details show its text and make the response row visible.
        waitFor(() -> text(details, R.id.tvResponse).equals("Call back in June"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.llResponse).getVisibility());
        assertEquals("Response saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksFirstThenTheClientLeavesTheList() {
        ClientDetailsActivity details = ravisClient();
        // Delete goes through the options menu and only takes effect after the confirmation dialog
        // is accepted.
        shadowOf(details).clickMenuItem(R.id.delete);
        confirmDialog();
        assertEquals("Client deleted", awaitToast());
        ViewClientActivity list = next(details); // opened once the delete is done, and alone
        // No second activity is started after the list, so the delete opens exactly one screen.
        assertNull(shadowOf(details).getNextStartedActivity());
        RecyclerView rv = list.findViewById(R.id.rv_client);
        // With no rows left, awaitRows has nothing to wait for, so the test waits for the adapter
        // to be set and then counts zero.
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void addClientPostsANewClientThatTheListShows() {
        AddClientActivity form = newClientForm();
        select(form, R.id.acsGetProduct, 2);
        select(form, R.id.acsClientGetProjects, 4);
        select(form, R.id.acsGetStatus, 4);
        select(form, R.id.acsReference, 3);
        click(form, R.id.flSave);
        assertEquals("Client added", awaitToast());
        ViewClientActivity list = awaitNext(form);
        // The new client is added after the seeded one, as the second of two rows.
        RecyclerView rv = awaitRows(list, R.id.rv_client, 2);
        assertEquals("Blue Lagoon Resort", text(rv.getChildAt(1), R.id.tvClientName));
        rv.getChildAt(1).performClick();
        ClientDetailsActivity details = next(list);
        waitFor(() -> text(details, R.id.tvClientName).equals("Blue Lagoon Resort"));
        // The product, category and status chosen above show up on the details screen as "Mobile
        // App", "Hospitality" and "MAY BE".
        assertEquals("Mobile App", text(details, R.id.tvProjectTitle));
        assertEquals("Hospitality", text(details, R.id.tvCategory));
        assertEquals("MAY BE", text(details, R.id.tvStatus));
    }

    @Test
    public void openingAddClientStartsNoNewVolleyThreads() {
        MainActivity main = signIn("ravi", "ravi123");
        long threads = volleyThreads();
        click(main, R.id.cvAddClient);
        AddClientActivity form = next(main);
        // Every spinner is moved to its prompt at position 0; opening the form and choosing must
        // not add request threads.
        for (int list : new int[] {R.id.acsGetProduct, R.id.acsClientGetProjects, R.id.acsGetStatus, R.id.acsReference}) {
            select(form, list, 0);
        }
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void saveAsksForEachListLeftOnItsPrompt() {
        AddClientActivity form = newClientForm();
        for (int list : new int[] {R.id.acsGetProduct, R.id.acsClientGetProjects, R.id.acsGetStatus, R.id.acsReference}) {
            select(form, list, 0);
        }
        // Each save reports only the first list still on its prompt, in the order status,
        // category, Reference; each toast text begins with a space.
        click(form, R.id.flSave);
        assertEquals(" Choose a status", ShadowToast.getTextOfLatestToast());
        select(form, R.id.acsGetStatus, 4);
        click(form, R.id.flSave);
        assertEquals(" Choose a category", ShadowToast.getTextOfLatestToast());
        select(form, R.id.acsClientGetProjects, 4);
        click(form, R.id.flSave);
        assertEquals(" Choose a Reference", ShadowToast.getTextOfLatestToast());
        // No activity is started, so none of the refused saves reached the server.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void saveBeforeAnyListHasComeAsksForAStatus() {
        MainActivity main = signIn("ravi", "ravi123");
        AppUtils.API_URL = server.url() + "down/";
        click(main, R.id.cvAddClient);
        AddClientActivity form = next(main);
        // Waits for the progress dialog to close, which here means the failed category list has
        // been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the category list has failed
        // Even with no lists loaded at all, save reports the missing status first.
        click(form, R.id.flSave);
        assertEquals(" Choose a status", ShadowToast.getTextOfLatestToast());
    }
}
