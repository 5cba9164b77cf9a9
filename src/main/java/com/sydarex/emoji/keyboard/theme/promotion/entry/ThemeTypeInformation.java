package com.sydarex.emoji.keyboard.theme.promotion.entry;

/**
 * The theme type and the companion package names, as the package-list server sends them.
 */
public class ThemeTypeInformation {
    /**
     * type holds a ThemeType name as text, such as "KCM". toString prints unset fields as null.
     */
    public String type;
    public String keyboard;
    public String message;
    public String callerId;

    @Override
    public String toString() {
        return "ThemeTypeInformation{type=" + type + ", keyboard=" + keyboard
                + ", message=" + message + ", callerId=" + callerId + "}";
    }
}
