/*
 * Checks NoteAdapter inside a RecyclerView hosted by a plain Activity. Each row must show its
 * Note's text fields and colour, and taps and long presses must pass that row's Note to the
 * listeners. A null list must give no rows. The main looper is idled after each change so that the
 * RecyclerView's layout pass runs and rows exist as children.
 */
package com.example.lw.notes.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lw.notes.R;
import com.example.lw.notes.bean.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsNotesAndHandsOnTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two short notes both fit on screen, so both are laid out and counted by getChildCount,
        // which counts only attached rows.
        List<Note> notes = Arrays.asList(
                new Note("Shopping", "milk, eggs", "2026-12-15 09:30", "#FF8800"),
                new Note("Ideas", "a notes app", "2026-12-16 18:05", "#3366CC"));
        List<Note> clicked = new ArrayList<>();
        List<Note> longClicked = new ArrayList<>();

        NoteAdapter adapter = new NoteAdapter();
        adapter.setNotes(notes);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, note) -> clicked.add(note));
        adapter.setOnItemLongClickListener((view, note) -> longClicked.add(note));
        activity.setContentView(recyclerView);
        // Without this idle no layout has run, and the RecyclerView would have no children to
        // inspect.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, recyclerView.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = recyclerView.getChildAt(i);
            Note note = notes.get(i);
            assertEquals(R.id.card_view_note, row.getId());
            assertEquals(note.getTitle(), text(row, R.id.tv_list_title));
            assertEquals(note.getContent(), text(row, R.id.tv_list_summary));
            assertEquals(note.getCreateTime(), text(row, R.id.tv_list_time));
            // The parsed colour must appear as a ColorDrawable background on R.id.view; other
            // drawable types would fail the cast.
            assertEquals(Color.parseColor(note.getBgColor()),
                    ((ColorDrawable) row.findViewById(R.id.view).getBackground()).getColor());
        }

        View second = recyclerView.getChildAt(1);
        assertTrue(second.performClick());
        assertEquals(Arrays.asList(notes.get(1)), clicked);
        assertTrue(second.performLongClick());
        assertEquals(Arrays.asList(notes.get(1)), longClicked);
        // With the listener cleared, a long press must still return true and must not throw, so
        // the adapter has to cope with a null listener.
        adapter.setOnItemLongClickListener(null);
        assertTrue(second.performLongClick());

        // A null list must count as empty: once notified and laid out again, no rows remain.
        adapter.setNotes(null);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, recyclerView.getChildCount());
    }
}
