/*
 * Text label that opens either a manga detail screen or a club's contents screen when tapped,
 * depending on which id was set last. setMangaId and setClubId each store their id and switch
 * mode, so the later call wins. onClick dispatches on mode and then notifies the optional
 * SourceClickListener. Each constructor registers the view as its own click listener.
 */
package com.soltetia.cartoon.common.view.subview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.common.utils.CommonUtils;

public class SourceView extends TextView implements View.OnClickListener {

    /**
     * The mode selects the target screen; the default is manga with no id, so a new view opens
     * nothing until an id is set.
     */
    private static final int MODE_MANGA = 0;
    private static final int MODE_CLUB = 1;
    private int mangaId = -1;
    private String clubId;
    private int mode = MODE_MANGA;


    public interface SourceClickListener {
        void onSourceClick();
    }


    private SourceClickListener clickListener;

    public SourceView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public SourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public SourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (mode == MODE_MANGA) {
            openDetail();
        }else if(mode == MODE_CLUB){
            openClub();
        }
        // Called on every click, even when no screen opened because the id was missing.
        if (clickListener != null) {
            clickListener.onSourceClick();
        }
    }

    private void openClub() {
        // A club id that CommonUtils.isEmpty rejects leaves the tap without a screen.
        if(CommonUtils.isEmpty(clubId)){
            return;
        }
        Intent intent = new Intent(getContext(), CircleContentsActivity.class);
        intent.putExtra("clubId", clubId);
        getContext().startActivity(intent);
    }

    private void openDetail() {
        // -1 is the unset value from the field initialiser.
        if (mangaId == -1) {
            return;
        }
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("mangaId", mangaId);
        getContext().startActivity(intent);
    }

    /**
     * Setting a club switches mode, so any earlier manga id is ignored until setMangaId is called
     * again.
     */
    public void setClubId(String clubId) {
        this.clubId = clubId;
        mode = MODE_CLUB;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
        mode = MODE_MANGA;
    }

    public void setOnClick(SourceClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
