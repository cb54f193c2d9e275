/*
 * Holds the theme set in one shared instance and returns the light or dark entry, reading the
 * global dark-mode flag on every call.
 */
package com.quick.core.baseapp.theme;

import com.quick.core.util.constant.Constant;

/**
 * The container's colours: a light and a dark theme, picked by Constant.isDarkMode.
 */
public class BaseThemeControl {
    private static final BaseThemeControl INSTANCE = new BaseThemeControl();
    /**
     * Index 0 is light and 1 is dark. Any array given to initTheme needs at least two entries in
     * that order, or getTheme's index fails.
     */
    private Theme[] themes = getDefaultThemes();

    public static class Theme {
        public final int barColor;
        public final int textColor;
        public final int pageColor;

        public Theme(int barColor, int textColor, int pageColor) {
            this.barColor = barColor;
            this.textColor = textColor;
            this.pageColor = pageColor;
        }
    }

    public static BaseThemeControl getInstance() {
        return INSTANCE;
    }

    /** Light first, then dark. */
    public static Theme[] getDefaultThemes() {
        // Colours are ARGB ints with full alpha; for example, 0xFF1F1F1F is an opaque dark grey.
        return new Theme[]{new Theme(0xFFFFFFFF, 0xFF333333, 0xFFFFFFFF), new Theme(0xFF1F1F1F, 0xFFEEEEEE, 0xFF121212)};
    }

    public void initTheme(Theme[] themes) {
        this.themes = themes;
    }

    public Theme getTheme() {
        return themes[Constant.isDarkMode ? 1 : 0];
    }
}
