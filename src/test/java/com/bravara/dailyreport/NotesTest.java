/*
 * Drives the notes screens under Robolectric: opening the list from the main menu, adding a note
 * through the FAB, editing and deleting it from its form, and a save the server refuses.
 * anuWithANote signs in, adds a note and reopens the list from the screen the form went back to,
 * so the tests built on it start from a list holding exactly one note. save waits on the toast
 * text because the reply only arrives after the click.
 */
package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.bravara.dailyreport.fragment.note.NoteActivity;
import com.bravara.dailyreport.fragment.note.NoteViewActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotesTest extends AppTestCase {

    /**
     * Used both right after sign-in and after a form returns to the main screen, so each call
     * shows the list as reloaded from the server.
     */
    private static NoteViewActivity openNotes(MainActivity main) {
        click(main, R.id.cvNotes);
        return next(main);
    }

    /** Saves the form and waits for the server's message. */
    private static void save(NoteActivity form, String title, String note, String message) {
        type(form, R.id.etNoteTitle, title);
        type(form, R.id.etNotes, note);
        click(form, R.id.flSaveNote);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Anu adds a note through the FAB; returns the note list opened again from the menu. */
    private static NoteViewActivity anuWithANote() {
        NoteViewActivity list = openNotes(signIn("anu", "anu123"));
        click(list, R.id.fab);
        NoteActivity form = next(list);
        save(form, "Standup", "Ask about the clinic portal", "Note added");
        // After a successful save the form starts the main screen. The notes list is opened again
        // from there so that it reloads with the new note.
        return openNotes(next(form));
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        NoteViewActivity list = openNotes(signIn("anu", "anu123"));
        waitFor(() -> list.findViewById(R.id.tvEmpty).isShown());
        assertFalse(list.findViewById(R.id.rvNoteView).isShown());
    }

    @Test
    public void addedNoteShowsInTheGridUnderTheHeader() {
        NoteViewActivity list = anuWithANote();
        // Two rows are expected: the header at position 0 and the single note at position 1.
        RecyclerView rv = awaitRows(list, R.id.rvNoteView, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Standup", text(rv.getChildAt(1), R.id.tvNoteTitle));
        assertEquals("Ask about the clinic portal", text(rv.getChildAt(1), R.id.tvNote));
        // The grid has two columns. The header spans both columns, so it takes the full width,
        // while a note takes one column, at most half the width.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(rv.getWidth(), rv.getChildAt(0).getWidth());
        assertTrue(rv.getChildAt(1).getWidth() <= rv.getWidth() / 2);
    }

    @Test
    public void tappedNoteOpensFilledInAndSavesOverItself() {
        NoteViewActivity list = anuWithANote();
        awaitRows(list, R.id.rvNoteView, 2).getChildAt(1).performClick();
        NoteActivity form = next(list);
        assertEquals("Standup", text(form, R.id.etNoteTitle));
        assertEquals("Ask about the clinic portal", text(form, R.id.etNotes));
        // Saving a form opened from a tapped note edits that note: the reply is "Note updated" and
        // the list still counts 2 rows, not 3.
        save(form, "Standup notes", "Portal demo on Friday", "Note updated");
        RecyclerView rv = awaitRows(openNotes(next(form)), R.id.rvNoteView, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Standup notes", text(rv.getChildAt(1), R.id.tvNoteTitle));
    }

    @Test
    public void deleteAsksFirstThenTheNoteLeavesTheList() {
        NoteViewActivity list = anuWithANote();
        awaitRows(list, R.id.rvNoteView, 2).getChildAt(1).performClick();
        NoteActivity form = next(list);
        shadowOf(form).clickMenuItem(R.id.delete);
        // The delete menu item asks first; the delete only goes ahead once the dialog is
        // confirmed.
        confirmDialog();
        waitFor(() -> "Note deleted".equals(ShadowToast.getTextOfLatestToast()));
        NoteViewActivity after = next(form); // the list that a done delete opens
        waitFor(() -> after.findViewById(R.id.tvEmpty).isShown());
    }

    @Test
    public void refusedSaveShowsTheMessageAndKeepsTheForm() {
        // a note that is no longer there (or another user's)
        MainActivity main = signIn("anu", "anu123");
        // Opens the form for note id "999", which the server is expected not to have, so the save
        // is refused.
        NoteActivity.Companion.noteEdit(main, "999", "Gone", "");
        NoteActivity form = next(main);
        save(form, "Gone", "", "No such note");
        // A refused save starts no other screen and leaves the form open.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
