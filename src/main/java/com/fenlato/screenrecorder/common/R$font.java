/*
 * Declares a final class with no members; nothing here is usable.
 */
package com.fenlato.screenrecorder.common;

public final class R$font {
    }
