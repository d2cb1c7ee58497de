/*
 * Holds badgeViewStyleable, the attribute array BadgeView passes to obtainStyledAttributes; there,
 * index 0 gives the badge color and index 1 the text color.
 */
package com.fenlato.screenrecorder.common;

public final class R$styleable {
        public static final int[] badgeViewStyleable =
            { 0x7f040058, 0x7f040059 };

    }
