/*
 * Delegates to a new ClickSectionModel on each call. saveSectionTime records a chapter's open time
 * or refreshes it, and getNewestSectionIds reads back the ids of the chapters recorded for one
 * manga.
 */
package app.cachedb;

import com.soltetia.cartoon.module.save.greendao.model.ClickSectionModel;

import java.util.ArrayList;

/**
 * Chapters opened per manga with the time they were opened, kept in click_section_table through
 * ClickSectionModel.
 */
public class SectionRecordApi {

    /**
     * The ids of the manga's recorded chapters; empty, never null, when there are none.
     */
    public static ArrayList<Integer> getNewestSectionIds(int mangaId) {
        return new ClickSectionModel().getClickSectionIds(mangaId);
    }

    /**
     * Records the chapter with the given time, or updates the time of its record.
     */
    public static void saveSectionTime(int mangaId, int sectionId, String time) {
        new ClickSectionModel().saveClickSection(mangaId, sectionId, time);
    }
}
