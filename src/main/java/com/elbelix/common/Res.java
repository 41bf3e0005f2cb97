/*
 * Holds instances of the generated R nested classes, so resource ids can be read as Res.string.x,
 * Res.drawable.y and so on.
 */
package com.elbelix.common;

import com.cydemex.flashlockscreen.theme.lol.R;

public class Res {
    public static final R.layout layout = new R.layout();
    public static final R.string string = new R.string();
    public static final R.attr attr = new R.attr();
    public static final R.id id = new R.id();
    public static final R.dimen dimen = new R.dimen();
    public static final R.drawable drawable = new R.drawable();
}
