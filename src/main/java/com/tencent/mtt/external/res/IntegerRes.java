package com.tencent.mtt.external.res;

import com.tencent.mtt.external.R;

/* Integers the module names, each pointing at its resource in R. */
public final class IntegerRes {
    public static final int loginSourceComment = R.integer.loginSourceComment;
}
