// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.theme;

public class ThemeConstance {
    /** The theme store: one <package>.zip a theme, set by CommonLibrary.onApplicationCreate. */
    public static String THEME_ZIP_PATH;
}
