/*
 * Holds the page lists for LeftRightReadView. setEntities keeps one copy as the list in use and a
 * second as sourceEntities, so changes to the list in use leave the source intact. secondEntities
 * has no setter and changes only through the list its getter returns.
 */
package com.soltetia.cartoon.common.view.read;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.ReadMangaEntity;

import java.util.ArrayList;

/**
 * 翻页阅读（LeftRightReadView）的数据：当前显示的图片列表，及接在后面的另一部漫画的图片列表。
 */
public class ReadViewDescriptor implements BaseMarker {
    /** 阅读中的图片 */
    private ArrayList<ReadMangaEntity> entities = new ArrayList<>();
    /** 最近一次设置的原始列表 */
    private ArrayList<ReadMangaEntity> sourceEntities = new ArrayList<>();
    /** 接在当前漫画之后的另一部漫画 */
    private ArrayList<ReadMangaEntity> secondEntities = new ArrayList<>();

    /**
     * Returns the live list, so changes made by the caller change what this descriptor holds.
     */
    public ArrayList<ReadMangaEntity> getEntities() {
        return entities;
    }

    /**
     * 保存列表的副本，调用方之后修改或清空原列表不影响这里
     */
    public ReadViewDescriptor setEntities(ArrayList<ReadMangaEntity> list) {
        this.entities = list == null ? new ArrayList<ReadMangaEntity>() : new ArrayList<>(list);
        // A second, separate copy, so edits to entities made through getEntities do not reach
        // sourceEntities.
        this.sourceEntities = new ArrayList<>(this.entities);
        return this;
    }

    public ArrayList<ReadMangaEntity> getSourceEntities() {
        return sourceEntities;
    }

    /**
     * Starts empty and can only be filled through the list returned here.
     */
    public ArrayList<ReadMangaEntity> getSecondEntities() {
        return secondEntities;
    }
}
