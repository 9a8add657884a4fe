/*
 * Pairs a gift-pack item's name with its quantity as two plain strings, with no conversion or
 * checks. The quantity stays text, so callers must parse it before any arithmetic.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;

/**
 * @ClassName GamePacketToolsEntity
 * @Description 礼包道具 entity
 */
public class GamePacketToolsEntity implements Serializable {

    private static final long serialVersionUID = -166265892910508947L;
    private String toolName;
    private String toolNumber;

    public String getToolName() {
        return toolName;
    }

    public String getToolNumber() {
        return toolNumber;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public void setToolNumber(String toolNumber) {
        this.toolNumber = toolNumber;
    }
}
