/*
 * Maps each colour name the module's code uses to an Android R.color resource id, so callers refer
 * to ColorRes rather than to R. The values are ids, not colours: a caller still resolves each one
 * through a Context's resources, which picks the colour for the current configuration.
 */
package com.tencent.mtt.external.res;

import com.tencent.mtt.external.R;

/* Colours the module names, each pointing at its resource in R. */
public final class ColorRes {
    public static final int barBackground = R.color.barBackground;
    public static final int barBackgroundPrimary = R.color.barBackgroundPrimary;
    public static final int barBackgroundSecondary = R.color.barBackgroundSecondary;
    public static final int cancelTextColor = R.color.cancelTextColor;
    public static final int channelNameText = R.color.channelNameText;
    public static final int commentCountTextColor = R.color.commentCountTextColor;
    /**
     * This is a colour id. DrawableRes has a field with the same name that is a drawable id, so a
     * lookup must take the id from the class that matches the kind of resource it loads.
     */
    public static final int commentEntryBackground = R.color.commentEntryBackground;
    public static final int commentEntryTextColor = R.color.commentEntryTextColor;
    public static final int commentIconColor = R.color.commentIconColor;
    public static final int commentIconPressedColor = R.color.commentIconPressedColor;
    public static final int dialogBackground = R.color.dialogBackground;
    public static final int divider = R.color.divider;
    public static final int editButtonText = R.color.editButtonText;
    /**
     * The upper-case names HINT_TEXT, PAGE_BACKGROUND and PROMPT_TEXT point at snake_case
     * resources (hint_text, page_background, prompt_text). The names differ only in form.
     */
    public static final int HINT_TEXT = R.color.hint_text;
    /**
     * Fields with the info_ prefix keep the resource's own name unchanged.
     */
    public static final int info_edit_item_bg_color = R.color.info_edit_item_bg_color;
    public static final int info_edit_title_color = R.color.info_edit_title_color;
    public static final int info_edit_title_pinned_color = R.color.info_edit_title_pinned_color;
    public static final int info_page_bg = R.color.info_page_bg;
    public static final int info_tab_bar_bg = R.color.info_tab_bar_bg;
    public static final int info_tab_indicator = R.color.info_tab_indicator;
    public static final int info_theme_color = R.color.info_theme_color;
    public static final int info_theme_color_secondary = R.color.info_theme_color_secondary;
    public static final int loadingTextColor = R.color.loadingTextColor;
    /**
     * PAGE_BACKGROUND and pageBackground point at two distinct resources, page_background and
     * pageBackground. Changing one colour leaves the other as it was.
     */
    public static final int PAGE_BACKGROUND = R.color.page_background;
    public static final int pageBackground = R.color.pageBackground;
    public static final int primaryText = R.color.primaryText;
    public static final int PROMPT_TEXT = R.color.prompt_text;
    public static final int publishDisabledTextColor = R.color.publishDisabledTextColor;
    public static final int publishEnabledTextColor = R.color.publishEnabledTextColor;
    public static final int secondaryText = R.color.secondaryText;
    public static final int sectionText = R.color.sectionText;
    public static final int tabText = R.color.tabText;
    public static final int tabTextSelected = R.color.tabTextSelected;
    public static final int titleBarBackground = R.color.titleBarBackground;
    public static final int titleBarBackgroundAlt = R.color.titleBarBackgroundAlt;
    public static final int titleText = R.color.titleText;
    public static final int warningTextColor = R.color.warningTextColor;
}
