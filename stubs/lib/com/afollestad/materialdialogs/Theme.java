package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' dialog theme (see color/ColorChooserDialog).
 */
public enum Theme {
    LIGHT,
    DARK
}
