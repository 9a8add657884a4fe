/*
 * Callback that hands a ContentParserEntity to the listener through onContentParsed.
 */
package com.soltetia.cartoon.common.impl;

import com.soltetia.cartoon.entity.ContentParserEntity;

public interface ContentParseListener {
    void onContentParsed(ContentParserEntity contentParserEntity);

}
