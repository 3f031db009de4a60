package com.tencent.mtt.external.res;

import com.tencent.mtt.external.R;

/* Dialog themes the module names, each pointing at its resource in R. */
public final class StyleRes {
    public static final int commentDialogStyle = R.style.commentDialogStyle;
    public static final int loadingDialogStyle = R.style.loadingDialogStyle;
}
