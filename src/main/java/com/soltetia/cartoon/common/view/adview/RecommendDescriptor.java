package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.base.BaseMarker;

/**
 * Data of the recommendation ad view; the view shows no data yet, so it carries none.
 */
public class RecommendDescriptor implements BaseMarker {
}
