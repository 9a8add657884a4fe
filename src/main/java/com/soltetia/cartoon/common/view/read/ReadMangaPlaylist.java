/*
 * Keeps the ordered page list for the reader, along with a current index and a current entity.
 * setEntities replaces the whole list, while appendEntities and prependEntities go through
 * insertEntities to add a batch at either end. Both paths first drop consecutive duplicate TOP
 * entries and record in unchanged whether any were dropped. They then expand each type 1 entry
 * that has coordinate data into one clone per coordinate. setCurrentEntity and setCurrentIndex
 * move the selection, and isAppRead reads the selected entry.
 */
package com.soltetia.cartoon.common.view.read;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.entity.ReadMangaEntity;

import java.util.ArrayList;

public class ReadMangaPlaylist implements BaseMarker {
    private ReadMangaEntity currentEntity;//当前的 entity
    private ArrayList<ReadMangaEntity> entities = new ArrayList<>();//所有图集数据
    private int currentIndex;//当前选中的 index
    private int position;//列表位置
    /**
     * True when the most recent setEntities or insertEntities call removed no duplicates; each
     * call overwrites it with the result for its own batch only.
     */
    private boolean unchanged = true;

    /**
     * Works on a copy of list, so the removals and expansions below do not change the caller's
     * list.
     */
    public ReadMangaPlaylist insertEntities(ArrayList<ReadMangaEntity> list, boolean prepend) {
        ArrayList<ReadMangaEntity> entities = new ArrayList<>();
        entities.addAll(list);
        ReadMangaEntity preReadMangaEntity = null;
        boolean unchanged = true;
        // An entry is dropped when it and the entry before it are both TOP and share
        // serverCurRead, readPic and hostList. After a removal, i steps back so the next entry is
        // read at the same index. Example: three such TOP entries in a row leave only the first.
        for (int i = 0; i < entities.size(); i++) {
            ReadMangaEntity readMangaEntity = entities.get(i);
            if (preReadMangaEntity != null) {
                if (preReadMangaEntity.getPicLocation() == ReadLocationType.TOP && readMangaEntity.getPicLocation() == ReadLocationType.TOP) {
                    if (readMangaEntity.getServerCurRead() == preReadMangaEntity.getServerCurRead()
                            && readMangaEntity.getReadPic().equals(preReadMangaEntity.getReadPic())
                            && readMangaEntity.getHostList().equals(preReadMangaEntity.getHostList())) {
                        entities.remove(i);
                        unchanged = false;
                        i--;
                    }
                }
            }

            // A removed entry still becomes pre here; its compared fields equal those of the kept
            // entry, so the next comparison gives the same result.
            preReadMangaEntity = readMangaEntity;
        }

        setUnchanged(unchanged);

        // Each type 1 entry with no bitmap location and a non-empty coordinateInfo is replaced in
        // place by one clone per coordinate. Each clone is tagged with its index j and given the
        // coordinate list as its bitmap location.
        for (int i = 0; i < entities.size(); i++) {
            ReadMangaEntity readMangaEntity = entities.get(i);
            if (readMangaEntity.getBitmapLocation() == null && readMangaEntity.getType() == 1
                            && null != readMangaEntity.getCoordinateInfo()
                            && readMangaEntity.getCoordinateInfo().size() > 0) {
                ArrayList<ReadMangaEntity> entryList = new ArrayList<>();
                for (int j = 0; j < readMangaEntity.getCoordinateInfo().size(); j++) {
                    ReadMangaEntity entry = (ReadMangaEntity) readMangaEntity.clone();
                    entry.setLocationInt(j);
                    entry.setBitmapLocation(entry.getCoordinateInfo());
                    entryList.add(entry);
                }
                entities.remove(i);
                entities.addAll(i, entryList);
                // Skips over the inserted clones. Example: an entry at index 2 with 3 coordinates
                // leaves clones at 2 to 4, i becomes 4, and the loop resumes at 5.
                i += entryList.size() - 1;
            }
        }

        // Prepending selects the last new entry, which now sits just before the old first one; an
        // empty batch makes currentIndex -1.
        if (prepend) {
            this.currentIndex = entities.size() - 1;
            this.entities.addAll(0, entities);
        } else {
            // Appending selects the first new entry, found at the old list size; an empty batch
            // leaves the index alone.
            if (entities.size() > 0) {
                this.currentIndex = this.entities.size();
            }
            this.entities.addAll(entities);
        }
        return this;
    }

    /**
     * Selects the first entry equal to currentEntity. If none matches, or currentEntity is null,
     * currentIndex keeps its value while currentEntity is still stored.
     */
    public ReadMangaPlaylist setCurrentEntity(ReadMangaEntity currentEntity) {
        this.currentEntity = currentEntity;
        for (int i = 0; i < entities.size(); i++) {
            ReadMangaEntity readMangaEntity = entities.get(i);
            if (currentEntity != null && currentEntity.equals(readMangaEntity)) {
                this.currentIndex = i;
                break;
            }
        }
        return this;
    }

    /**
     * Out-of-range values are ignored, leaving the previous index.
     */
    public ReadMangaPlaylist setCurrentIndex(int currentIndex) {
        if (currentIndex >= 0 && currentIndex < entities.size()) {
            this.currentIndex = currentIndex;
        }
        return this;
    }

    /**
     * Rebuilds from a copy of list and swaps in a new list object, so lists obtained earlier from
     * getEntities keep the old contents. currentIndex restarts at 0 unless an entry equals
     * currentEntity.
     */
    public ReadMangaPlaylist setEntities(ArrayList<ReadMangaEntity> list) {
        currentIndex = 0;
        ArrayList<ReadMangaEntity> entities = new ArrayList<>();

        entities.addAll(list);
        boolean unchanged = true;
        ReadMangaEntity preReadMangaEntity = null;
        for (int i = 0; i < entities.size(); i++) {
            ReadMangaEntity entity = entities.get(i);

            if (preReadMangaEntity != null) {
                if (preReadMangaEntity.getPicLocation() == ReadLocationType.TOP && entity.getPicLocation() == ReadLocationType.TOP) {
                    if (entity.getServerCurRead() == preReadMangaEntity.getServerCurRead()
                            && entity.getReadPic().equals(preReadMangaEntity.getReadPic())
                            && entity.getHostList().equals(preReadMangaEntity.getHostList())) {
                        entities.remove(i);
                        unchanged = false;
                        i--;
                    }
                }
            }

            // Runs after a possible removal: if the removed duplicate equals currentEntity, i has
            // already been decremented, so the index points at the kept earlier duplicate. With no
            // break, the last match wins.
            if (currentEntity != null && currentEntity.equals(entity)) {
                this.currentIndex = i;
            }
            preReadMangaEntity = entity;
        }

        for (int i = 0; i < entities.size(); i++) {
            ReadMangaEntity readMangaEntity = entities.get(i);
            if (readMangaEntity.getBitmapLocation() == null && readMangaEntity.getType() == 1
                            && null != readMangaEntity.getCoordinateInfo()
                            && readMangaEntity.getCoordinateInfo().size() > 0) {
                ArrayList<ReadMangaEntity> entryList = new ArrayList<>();
                for (int j = 0; j < readMangaEntity.getCoordinateInfo().size(); j++) {
                    ReadMangaEntity entry = (ReadMangaEntity) readMangaEntity.clone();
                    entry.setLocationInt(j);
                    entry.setBitmapLocation(entry.getCoordinateInfo());
                    entryList.add(entry);
                }
                entities.remove(i);
                entities.addAll(i, entryList);
                // Keeps currentIndex on the same page when entries before it expand. Example: with
                // the current index at 5, an entry at 2 split into 3 moves it to 7. If the
                // expanded entry is the current one, the index stays on its first clone.
                if (i < currentIndex) {
                    currentIndex += entryList.size() - 1;
                }
                i += entryList.size() - 1;
            }
        }
        setUnchanged(unchanged);
        this.entities = entities;
        return this;
    }

    public ReadMangaPlaylist appendEntities(ArrayList<ReadMangaEntity> list) {
        return insertEntities(list, false);
    }

    public ReadMangaPlaylist prependEntities(ArrayList<ReadMangaEntity> list) {
        return insertEntities(list, true);
    }

    public ReadMangaEntity getCurrentEntity() {
        return currentEntity;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ArrayList<ReadMangaEntity> getEntities() {
        return entities;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 页码按 app 的计数（appCurRead，从 1 开始）时返回 true，按服务器页码（serverCurRead，从 0 开始）时返回 false
     */
    public boolean isAppRead() {
        // Falls back to currentEntity when currentIndex is out of range, such as -1 after
        // prepending an empty batch.
        ReadMangaEntity entity = currentIndex >= 0 && currentIndex < entities.size() ? entities.get(currentIndex) : currentEntity;
        return entity != null && entity.getAppCurRead() > 0;
    }

    public boolean isUnchanged() {
        return unchanged;
    }

    public ReadMangaPlaylist setUnchanged(boolean unchanged) {
        this.unchanged = unchanged;
        return this;
    }

    public ReadMangaPlaylist setPosition(int position) {
        this.position = position;
        return this;
    }
}
