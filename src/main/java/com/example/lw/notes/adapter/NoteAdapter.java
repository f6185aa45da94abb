/*
 * Shows a list of Note objects as card rows in a RecyclerView and forwards row taps and long
 * presses to listeners set by the owner. The framework calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createNoteViewHolder, where each new row registers the
 * adapter for both gestures, and to bindNoteViewHolder, which fills the row from notes and tags it
 * with its Note. The list and both listeners are plain fields, and a listener left null makes the
 * matching gesture do nothing.
 */
package com.example.lw.notes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lw.notes.R;
import com.example.lw.notes.bean.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter itself is the click and long-click listener for every row. The tapped row's Note is
 * read back from the view tag that bindNoteViewHolder sets.
 */
public class NoteAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Starts as an empty list so the adapter can be attached before any data arrives.
     */
    private List<Note> notes = new ArrayList<>();
    /**
     * Taken from the parent in createNoteViewHolder; it is null until the first row is created.
     */
    private Context context;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createNoteViewHolder is the only place in this adapter where rows
        // are made.
        bindNoteViewHolder((ViewHolder) holder, position);
    }

    /**
     * Stores the caller's list itself, not a copy; rows read from it at bind time, so its contents
     * at that moment are what appear.
     */
    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            Note note = (Note) view.getTag();
            itemClickListener.onItemClick(view, note);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemLongClickListener != null) {
            Note note = (Note) view.getTag();
            itemLongClickListener.onItemLongClick(view, note);
        }
        // Returns true even when no listener is set, so a long press never falls through to a
        // click on the same row.
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Note note);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Note note);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public ViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_note, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ViewHolder(view);
    }

    /**
     * position indexes notes directly, so it must be below getItemCount().
     */
    public void bindNoteViewHolder(ViewHolder holder, int position) {
        Log.i("dbText","###onBindViewHolder: ");
        Note note = notes.get(position);
        // The tag is reset on every bind, so a recycled row reports the Note it now shows, not the
        // one it showed before.
        holder.itemView.setTag(note);
        holder.titleView.setText(note.getTitle());
        holder.summaryView.setText(note.getContent());
        holder.timeView.setText(note.getCreateTime());
        // parseColor accepts strings such as "#FF5722" or "#80FF5722" and throws
        // IllegalArgumentException for a stored color in any other format.
        holder.colorBar.setBackgroundColor(Color.parseColor(note.getBgColor()));
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report 0, so bindNoteViewHolder is never reached with nothing
        // to index.
        return notes == null || notes.size() <= 0 ? 0 : notes.size();
    }

    /**
     * Each row's views are looked up once, when the row is created, so each later bind only sets
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView titleView;
        public TextView summaryView;
        public TextView timeView;
        public TextView groupView;
        public View colorBar;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view_note);
            titleView = itemView.findViewById(R.id.tv_list_title);
            summaryView = itemView.findViewById(R.id.tv_list_summary);
            timeView = itemView.findViewById(R.id.tv_list_time);
            groupView = itemView.findViewById(R.id.tv_list_group);
            colorBar = itemView.findViewById(R.id.view);
        }
    }

}
