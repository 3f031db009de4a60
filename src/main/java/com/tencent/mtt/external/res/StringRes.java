/*
 * Maps the module's string names, used for toasts, dialog buttons and login prompts, to R.string
 * resource ids. Each field keeps its resource's name as spelled, so dialog_ok refers to dialog_ok.
 */
package com.tencent.mtt.external.res;

import com.tencent.mtt.external.R;

/* Strings the module names, each pointing at its resource in R. */
public final class StringRes {
    public static final int commentPublishSuccess = R.string.commentPublishSuccess;
    public static final int dialog_cancel = R.string.dialog_cancel;
    public static final int dialog_ok = R.string.dialog_ok;
    public static final int loginRequiredTip = R.string.loginRequiredTip;
    public static final int loginSourceKey = R.string.loginSourceKey;
    public static final int saveFailed = R.string.saveFailed;
    public static final int saveSuccess = R.string.saveSuccess;
    public static final int saveUnavailable = R.string.saveUnavailable;
    public static final int subscribe_added_tip = R.string.subscribe_added_tip;
}
