/*
 * Holds one home activity theme entity as a BaseMarker item; the setter keeps the caller's
 * reference, and the getter returns it, or null until set.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.HomeActivityThemeEntity;

public class ActivityDescriptor implements BaseMarker {

    private HomeActivityThemeEntity activityTheme;

    public HomeActivityThemeEntity getActivityTheme() {
        return activityTheme;
    }

    public void setActivityTheme(HomeActivityThemeEntity activityTheme) {
        this.activityTheme = activityTheme;
    }
}
