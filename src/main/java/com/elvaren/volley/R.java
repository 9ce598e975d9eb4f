package com.elvaren.volley;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int colorAccent = 0x7f0500c4;
        public static final int colorPrimary = 0x7f0500c6;
        public static final int colorPrimaryDark = 0x7f0500c7;
    }
}
