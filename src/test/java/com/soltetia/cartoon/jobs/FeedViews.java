/*
 * Finds what a user can see in an Android view tree, treating a view as shown only if it and every
 * ancestor on the path are VISIBLE, because each search stops at the first view that is not.
 * shownText and collect walk depth-first in child order. tappable climbs from a found text up to
 * the view that holds a click listener. rowOf and itemOf scroll a list one position at a time and
 * call the caller's settle runnable after each scroll so the rows get laid out. They then search
 * the rows on screen with shownText. No state is kept.
 */
package com.soltetia.cartoon.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Finding what a user sees on the feed and catalogue screens: shown texts and the views a tap on them reaches. */
final class FeedViews {

    private FeedViews() {
    }

    /** The shown TextView whose text is the given one, or null. */
    static TextView shownText(View root, String text) {
        // A hidden view hides its whole subtree, so the branch ends here instead of descending,
        // and a null child ends it too.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so "Kite" does not match "Kite Racer"; the given
        // text must be non-null or this line throws.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are searched in index order and the first hit returns, so the earliest
            // match depth-first wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews with the given id, in screen order. */
    static List<String> shownTexts(View root, int id) {
        // An empty list, not null, comes back when no view matches.
        List<String> out = new ArrayList<String>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so a blank view with the same id adds no entry.
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The view that takes a tap on the text: the text's view or its nearest ancestor with a click listener. */
    static View tappable(View textView) {
        View v = textView;
        // The climb ends at the first view with a listener, or with null once a parent is no View,
        // as at the top of the hierarchy.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The row of a list or grid (adapter view) that shows the text, scrolled into view, or null. */
    static View rowOf(AbsListView list, String text, Runnable settle) {
        ListAdapter adapter = list.getAdapter();
        // Each adapter position is selected in turn. With six items that is at most six scrolls,
        // and any visible child showing the text is returned, not only the selected one.
        for (int p = 0; p < adapter.getCount(); p++) {
            list.setSelection(p);
            // Without settling, the children would still be those laid out for the previous
            // position.
            settle.run();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shownText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The item view of a recycler list that shows the text, scrolled into view, or null. */
    static View itemOf(RecyclerView list, String text, Runnable settle) {
        return itemOf(list, text, 0, settle);
    }

    /** As {@link #itemOf(RecyclerView, String, Runnable)}, looking from the given position on. */
    static View itemOf(RecyclerView list, String text, int from, Runnable settle) {
        // Starting at from lets a caller pass over earlier items with the same text; the item
        // count is read on every round, so items that load meanwhile are searched too.
        for (int p = from; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            settle.run();
            // The holder is null when the position was not laid out after settling, and the search
            // then goes on to the next position.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && shownText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }
}
