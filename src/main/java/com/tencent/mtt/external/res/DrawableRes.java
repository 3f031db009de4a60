/*
 * Maps the module's drawable names to R.drawable resource ids, turning camelCase Java names into
 * snake_case resource names (addIcon is add_icon). It only holds ids; loading a drawable is left
 * to the caller.
 */
package com.tencent.mtt.external.res;

import com.tencent.mtt.external.R;

/* Drawables the module names, each pointing at its resource in R. */
public final class DrawableRes {
    public static final int addIcon = R.drawable.add_icon;
    public static final int backIcon = R.drawable.back_icon;
    /**
     * This is a drawable id, distinct from the colour id ColorRes.commentEntryBackground of the
     * same name.
     */
    public static final int commentEntryBackground = R.drawable.comment_entry_background;
    public static final int commentIcon = R.drawable.comment_icon;
    /**
     * commentIcon and commentIconWithCount are two separate drawables, and the code that shows the
     * icon picks between them.
     */
    public static final int commentIconWithCount = R.drawable.comment_icon_with_count;
    public static final int info_account_default = R.drawable.info_account_default;
    public static final int info_account_logged_in = R.drawable.info_account_logged_in;
    public static final int info_channel_badge = R.drawable.info_channel_badge;
    public static final int info_channel_manage_icon = R.drawable.info_channel_manage_icon;
    public static final int info_channel_manage_title = R.drawable.info_channel_manage_title;
    public static final int info_edit_delete_icon = R.drawable.info_edit_delete_icon;
    public static final int info_edit_item_bg = R.drawable.info_edit_item_bg;
    public static final int loadingIcon = R.drawable.loading_icon;
    public static final int NO_NETWORK_IMAGE = R.drawable.no_network_image;
    public static final int refreshIcon = R.drawable.refresh_icon;
    public static final int scrollBar = R.drawable.scroll_bar;
    public static final int shareIcon = R.drawable.share_icon;
    public static final int toolbarItemBackground = R.drawable.toolbar_item_background;
}
