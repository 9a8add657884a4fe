/*
 * Holds one home topic theme entity as a BaseMarker item; it stays null until set, and the getter
 * returns the stored reference.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.HomeTopicThemeEntity;

public class TopicDescriptor implements BaseMarker{

    private HomeTopicThemeEntity topicTheme;

    public HomeTopicThemeEntity getTopicTheme() {
        return topicTheme;
    }

    public void setTopicTheme(HomeTopicThemeEntity topicTheme) {
        this.topicTheme = topicTheme;
    }
}
