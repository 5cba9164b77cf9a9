package com.sydarex.emoji.keyboard.theme.common;

public class Constants {
    /**
     * The companion apps a theme targets, in order: K keyboard, M message, C caller id.
     */
    public enum ThemeType {
        /**
         * The letter order is the order in which missing companions are asked for.
         */
        K, KC, KM, KCM, KMC,
        M, MC, MK, MCK, MKC,
        C, CK, CM, CKM, CMK
    }
}
