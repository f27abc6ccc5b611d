/*
 * Holds the data for one menu row. Action and label are fixed at construction, while subtitle,
 * drawable icon, text colour and disabled state can change later; showIcon is a stored flag that
 * the icon constructor and setIcon update.
 */
package us.zoom.androidlib.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * One row of a menu or action sheet: the action it stands for, its label and optional subtitle,
 * its icon (a resource, -1 for none, or a drawable), its text colour (0: the layout's) and whether
 * it is disabled.
 */
public class ContextMenuItem {

    private final int action;
    @Nullable
    private final String label;
    @Nullable
    private String subLabel;
    /**
     * -1 marks no icon resource, and the two-argument constructor leaves it at -1.
     */
    private int iconRes = -1;
    @Nullable
    private Drawable icon;
    private boolean showIcon;
    /**
     * 0 until setTextColor is called.
     */
    private int textColor;
    private boolean disable;

    public ContextMenuItem(int action, @Nullable String label) {
        this.action = action;
        this.label = label;
    }

    public ContextMenuItem(int action, @Nullable String label, int iconRes) {
        this(action, label);
        this.iconRes = iconRes;
        // The icon constructor always turns the icon on.
        this.showIcon = true;
    }

    public int getAction() {
        return action;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(@Nullable String subLabel) {
        this.subLabel = subLabel;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Nullable
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
        // The flag is recomputed from both sources, so clearing the drawable keeps the icon shown
        // while a resource id other than -1 is set.
        this.showIcon = icon != null || iconRes != -1;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
