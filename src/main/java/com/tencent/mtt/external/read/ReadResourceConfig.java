package com.tencent.mtt.external.read;

/**
 * Which resources the UI library's lookups use for this module: 0 is the module's own package.
 */
public class ReadResourceConfig {
    public static int resourceId = 0;
}
