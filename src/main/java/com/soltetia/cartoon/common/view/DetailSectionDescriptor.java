/*
 * Carries a list of SectionsStruct and a SectionView click listener together as one BaseMarker
 * item. Both stay null until set, and the setter keeps the caller's list reference rather than
 * copying it.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.SectionsStruct;

import java.util.ArrayList;

public class DetailSectionDescriptor implements BaseMarker {
    private ArrayList<SectionsStruct> sections;
    private SectionView.SectionClickListener sectionListener;

    public ArrayList<SectionsStruct> getSections() {
        return sections;
    }

    public SectionView.SectionClickListener getSectionListener() {
        return sectionListener;
    }

    public void setSections(ArrayList<SectionsStruct> sections) {
        this.sections = sections;
    }

    public void setSectionListener(SectionView.SectionClickListener sectionListener) {
        this.sectionListener = sectionListener;
    }
}
