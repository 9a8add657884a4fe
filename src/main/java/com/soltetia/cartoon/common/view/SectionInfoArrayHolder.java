/*
 * Holds an array of section info beans that is null until set; the setter keeps the caller's
 * array, so later changes to it show through the getter.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.SectionInfoBean;

public class SectionInfoArrayHolder implements BaseMarker {
    private SectionInfoBean[] sections;

    public SectionInfoBean[] getSections() {
        return sections;
    }

    public void setSections(SectionInfoBean[] sections) {
        this.sections = sections;
    }
}
