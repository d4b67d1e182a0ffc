package com.parse;

/** Test helper: forgets Parse's set-up, so that the next test's app object can initialize it again. */
public final class ParseReset {

    private ParseReset() {
    }

    public static void reset() {
        ParsePlugins.reset();
        ParseCorePlugins.getInstance().reset();
    }
}
