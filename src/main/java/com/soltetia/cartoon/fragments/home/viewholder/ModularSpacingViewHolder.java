/*
 * Holds a plain spacing row between home sections. It only looks up its spacing view and has no
 * bind.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.manga.mangaxan.R;

public class ModularSpacingViewHolder extends RecyclerView.ViewHolder {

    private View spacingView;

    public ModularSpacingViewHolder(View view) {
        super(view);
        spacingView = view.findViewById(R.id.v_spacing);
    }
}
