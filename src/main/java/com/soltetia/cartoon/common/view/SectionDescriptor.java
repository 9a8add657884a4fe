/*
 * Collects the state a section list is drawn from as one BaseMarker item: two listeners, the sort
 * order, the current and saved ids, history and network flags, a footer flag, an offset, and the
 * detail and read-history entities. The fields are independent, and no setter updates another
 * field.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;

/**
 * Holds the state for a section list. The current section id and savedIndex (the manga id) start
 * at -1, outside any valid id, so callers must handle a negative value.
 */
public class SectionDescriptor implements BaseMarker {
    /**
     * Fixed view-type codes 0 and 1 for callers that pick a layout by type; no field here records
     * which one applies.
     */
    public static final int VIEW_TYPE_PRIMARY = 0;
    public static final int VIEW_TYPE_SECONDARY = 1;
    /**
     * Both listeners stay null until set, so callers must check before invoking them.
     */
    private MangaDetailGridView.GridTopListener gridListener;
    private MyListView.OnTopListener loadMoreListener;
    /**
     * The section sort order, as the order icon's tag: defaults to 1; with 0 the section lists are
     * shown reversed. Nothing here rejects other values.
     */
    private int sortOrder = 1;
    private int currentSectionId = -1;
    private int savedIndex = -1;
    /**
     * Set separately from readHistory, so a non-null readHistory does not make this true on its
     * own.
     */
    private boolean hasHistory = false;
    /**
     * Defaults to false and is only ever changed by its setter; nothing here checks it against
     * where detail came from.
     */
    private boolean fromNetwork = false;
    /**
     * The only flag that starts true, so a footer is shown unless a caller turns it off.
     */
    private boolean showFooter = true;
    private GetDetailEntity detail;
    private ReadhistoryInfoEntity readHistory;
    /**
     * Starts at 0 and is stored as given, with no check against negative values or list size.
     */
    private int offset = 0;

    public int getCurrentSectionId() {
        return currentSectionId;
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    public MangaDetailGridView.GridTopListener getGridListener() {
        return gridListener;
    }

    public MyListView.OnTopListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getOffset() {
        return offset;
    }

    public GetDetailEntity getDetail() {
        return detail;
    }

    public ReadhistoryInfoEntity getReadHistory() {
        return readHistory;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean isHasHistory() {
        return hasHistory;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }

    public void setCurrentSectionId(int currentSectionId) {
        this.currentSectionId = currentSectionId;
    }

    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setGridListener(MangaDetailGridView.GridTopListener gridListener) {
        this.gridListener = gridListener;
    }

    public void setLoadMoreListener(MyListView.OnTopListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setFromNetwork(boolean fromNetwork) {
        this.fromNetwork = fromNetwork;
    }

    public void setDetail(GetDetailEntity detail) {
        this.detail = detail;
    }

    public void setReadHistory(ReadhistoryInfoEntity readHistory) {
        this.readHistory = readHistory;
    }
}
