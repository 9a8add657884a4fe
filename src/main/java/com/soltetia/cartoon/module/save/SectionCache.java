/*
 * Loads a manga's cached section-list JSON, stored in JsonCacheManager under 16 and mangaId, and
 * prepares it for display. getSectionsWithHistory parses it through getSectionsBean, which clears
 * newest flags that SectionRecordApi already lists. It then cuts each of the three lists (words,
 * rolls, episodes) to 12 entries. Without a read history this is the first 12. With one, it is a
 * window around the last-read section, which is also tagged with the history entry. The result is
 * wrapped in GetSectionsEntity and given download states. The save methods write the same cache
 * slot back.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.SectionRecordApi;
import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.GetSectionsEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.brinotor.http.util.FastJsonTools;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;

/**
 * 章节缓存管理
 *
 * 负责管理漫画章节的缓存
 */
public class SectionCache {

    public static GetSectionsEntity getSectionsWithHistory(int userId, int mangaId) {
        GetSectionsBean bean = getSectionsBean(mangaId);
        // Returns null when the cache is empty or the JSON does not parse, before any history
        // lookup.
        if (bean == null) return null;

        ReadhistoryInfoEntity history = ReadHistoryRepo.getReadHistoryEntity(userId, mangaId);
        if (history == null) {
            // With no history, each list longer than 12 keeps its first 12 entries and shorter
            // lists stay whole. The sublist is copied into a new ArrayList so it no longer depends
            // on the original list.
            if (!StringUtils.isListEmpty(bean.getMangaWords()) && bean.getMangaWords().size() > 12) {
                bean.setMangaWords(new ArrayList<MangaSectionBean>(bean.getMangaWords().subList(0, 12)));
            }
            if (!StringUtils.isListEmpty(bean.getMangaRolls()) && bean.getMangaRolls().size() > 12) {
                bean.setMangaRolls(new ArrayList<MangaSectionBean>(bean.getMangaRolls().subList(0, 12)));
            }
            if (!StringUtils.isListEmpty(bean.getMangaEpisode()) && bean.getMangaEpisode().size() > 12) {
                bean.setMangaEpisode(new ArrayList<MangaSectionBean>(bean.getMangaEpisode().subList(0, 12)));
            }
        } else {
            // With history, long lists are trimmed around the last-read section. Lists of 12 or
            // fewer are kept whole and only have that section tagged.
            int lastSectionId = history.getSectionId();
            if (!StringUtils.isListEmpty(bean.getMangaWords()) && bean.getMangaWords().size() > 12) {
                bean.setMangaWords(trimSectionsAroundRead(bean.getMangaWords(), lastSectionId, history));
            } else {
                markSectionRead(bean.getMangaWords(), lastSectionId, history);
            }
            if (!StringUtils.isListEmpty(bean.getMangaRolls()) && bean.getMangaRolls().size() > 12) {
                bean.setMangaRolls(trimSectionsAroundRead(bean.getMangaRolls(), lastSectionId, history));
            } else {
                markSectionRead(bean.getMangaRolls(), lastSectionId, history);
            }
            if (!StringUtils.isListEmpty(bean.getMangaEpisode()) && bean.getMangaEpisode().size() > 12) {
                bean.setMangaEpisode(trimSectionsAroundRead(bean.getMangaEpisode(), lastSectionId, history));
            } else {
                markSectionRead(bean.getMangaEpisode(), lastSectionId, history);
            }
        }

        GetSectionsEntity entity = new GetSectionsEntity(bean);
        // Applies download states after trimming, so only the sections kept in each list receive
        // them.
        MangaDownloadManager.applySectionStates(entity, mangaId);
        return entity;
    }

    /**
     * 获取指定章节信息
     */
    public static MangaSectionBean getMangaSection(int mangaId, int sectionId) {
        // Searches words, then rolls, then episodes, and returns the first section whose id
        // matches. It returns null when none matches or the cache is empty.
        String json = JsonCacheManager.getJson(16, mangaId);
        if (StringUtils.isEmpty(json)) return null;

        GetSectionsBean bean = FastJsonTools.fromJson(json, GetSectionsBean.class);
        if (bean == null) return null;

        MangaSectionBean section = null;
        if (bean.getMangaWords() != null) {
            for (MangaSectionBean s : bean.getMangaWords()) {
                if (s.getSectionId() == sectionId) {
                    section = s;
                    break;
                }
            }
        }
        if (section == null && bean.getMangaRolls() != null) {
            for (MangaSectionBean s : bean.getMangaRolls()) {
                if (s.getSectionId() == sectionId) {
                    section = s;
                    break;
                }
            }
        }
        if (section == null && bean.getMangaEpisode() != null) {
            for (MangaSectionBean s : bean.getMangaEpisode()) {
                if (s.getSectionId() == sectionId) {
                    section = s;
                    break;
                }
            }
        }
        return section;
    }

    /**
     * 获取章节列表Bean，并按本地记录处理最新标记
     */
    public static GetSectionsBean getSectionsBean(int mangaId) {
        String json = JsonCacheManager.getJson(16, mangaId);
        if (StringUtils.isEmpty(json)) return null;
        GetSectionsBean bean = FastJsonTools.fromJson(json, GetSectionsBean.class);
        if (bean == null) return null;

        // The same newestIds list is passed to all three calls. markNewestSections removes the ids
        // it matches, so later lists see only the ids still unmatched.
        ArrayList<Integer> newestIds = SectionRecordApi.getNewestSectionIds(mangaId);
        markNewestSections(newestIds, bean.getMangaWords());
        markNewestSections(newestIds, bean.getMangaEpisode());
        markNewestSections(newestIds, bean.getMangaRolls());
        return bean;
    }

    /**
     * 获取章节列表Bean（原始）
     */
    public static GetSectionsBean getSectionsBeanRaw(int mangaId) {
        // Skips the newest-flag processing, so sections keep their flags exactly as cached.
        String json = JsonCacheManager.getJson(16, mangaId);
        if (StringUtils.isEmpty(json)) return null;
        return FastJsonTools.fromJson(json, GetSectionsBean.class);
    }

    /**
     * 保存章节列表Bean
     */
    public static void saveSectionsBean(int mangaId, GetSectionsBean bean) {
        // A null bean leaves the cache unchanged rather than writing over it.
        if (bean == null) return;
        JsonCacheManager.saveJson(FastJsonTools.toJson(bean), 16, mangaId);
    }

    /**
     * Clears the newest flag (1 to 0) on each section whose id is in newestIds, then removes the
     * matched ids from newestIds. For example, with newestIds [5, 9] and section 5 flagged newest,
     * section 5 becomes 0 and newestIds becomes [9]. An empty or null argument returns at once.
     */
    public static void markNewestSections(ArrayList<Integer> newestIds, ArrayList<MangaSectionBean> sections) {
        if (StringUtils.isListEmpty(sections) || StringUtils.isListEmpty(newestIds)) return;
        ArrayList<Integer> matched = new ArrayList<>();
        for (MangaSectionBean section : sections) {
            if (section.getSectionIsNewest() == 1) {
                for (Integer id : newestIds) {
                    // Comparing the Integer with the int id unboxes it, so this compares values.
                    if (id == section.getSectionId()) {
                        matched.add(id);
                        section.setSectionIsNewest(0);
                        break;
                    }
                }
            }
        }
        for (Integer id : matched) {
            // Because id is an Integer, remove(Object) drops the first equal value rather than the
            // element at that index.
            newestIds.remove(id);
        }
    }

    /**
     * Tags the last-read section (isRead 0 plus the history entry) and returns 12 entries around
     * it. If the id is not found, index stays 0 and the window starts at the head. Each pass
     * widens the window by one on each side that can still move, so at an edge only the other side
     * grows. Example with 20 sections read at index 18: end reaches 20 after two passes, then
     * start keeps dropping to 8, giving indexes 8 to 19. The loop needs at least 12 sections,
     * which callers ensure by passing only lists longer than 12.
     */
    private static ArrayList<MangaSectionBean> trimSectionsAroundRead(ArrayList<MangaSectionBean> sections, int lastSectionId, ReadhistoryInfoEntity history) {
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            MangaSectionBean section = sections.get(i);
            if (section.getSectionId() == lastSectionId) {
                section.setIsRead(0);
                section.setReadHistoryEntity(history);
                index = i;
                break;
            }
        }
        int start = index;
        int end = index;
        while (end - start < 12) {
            if (start > 0) {
                start--;
            }
            if (end < sections.size()) {
                end++;
            }
        }
        return new ArrayList<MangaSectionBean>(sections.subList(start, end));
    }

    private static void markSectionRead(ArrayList<MangaSectionBean> sections, int lastSectionId, ReadhistoryInfoEntity history) {
        // A null list is skipped. Only the first matching section is tagged.
        if (sections == null) return;
        for (int i = 0; i < sections.size(); i++) {
            MangaSectionBean section = sections.get(i);
            if (section.getSectionId() == lastSectionId) {
                section.setIsRead(0);
                section.setReadHistoryEntity(history);
                break;
            }
        }
    }

    /**
     * 保存章节列表JSON
     */
    public static void saveSectionsJson(int mangaId, String json) {
        JsonCacheManager.saveJson(json, 16, mangaId);
    }

    /**
     * 保存章节更新时间
     */
    public static void saveSectionTime(int mangaId, int sectionId) {
        // Records the section with the current server time converted to a string.
        SectionRecordApi.saveSectionTime(mangaId, sectionId, String.valueOf(ServerTimeUtils.getServerTime()));
    }
}
