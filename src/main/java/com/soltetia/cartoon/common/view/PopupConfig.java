package com.soltetia.cartoon.common.view;

import android.view.Gravity;

import com.soltetia.cartoon.base.BaseMarker;

/**
 * Plain settings bag for a popup. Every field is optional: strings stay null, ints stay 0 and
 * booleans false until set. The one exception is gravity, which starts at Gravity.CENTER.
 */
public class PopupConfig implements BaseMarker {
    private String title;
    private String content;
    private String label;
    private String linkUrl;
    private String extra;
    private String subText;
    private String buttonText;
    private String actionText;
    private String name;
    private String imageUrl;
    private String tagText;
    private String hint;

    /**
     * No range checks are made. Zero or negative sizes, margins, line counts and durations are
     * stored exactly as given, and the last write wins.
     */
    private int textColor;
    private int width;
    private int padding;
    /**
     * Starts centered, so a config that never calls setGravity still centers. Passing 0 here means
     * Gravity.NO_GRAVITY, not the default.
     */
    private int gravity = Gravity.CENTER;
    private int iconRes;
    private int marginTop;
    private int marginBottom;
    private int maxLines;
    private int duration;

    /**
     * All three flags start false, so a caller has to opt in to each one explicitly.
     */
    private boolean checked = false;
    private boolean dismissOnTouch = false;
    private boolean cancelable = false;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getName() {
        return name;
    }

    public String getActionText() {
        return actionText;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getWidth() {
        return width;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public String getSubText() {
        return subText;
    }

    public int getPadding() {
        return padding;
    }

    public String getLabel() {
        return label;
    }

    public String getTagText() {
        return tagText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public int getGravity() {
        return gravity;
    }

    public String getHint() {
        return hint;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }
}
