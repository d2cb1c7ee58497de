/*
 * Declares an empty final class that holds no fields or methods at all.
 */
package com.fenlato.screenrecorder.common;

public final class R$color {
    }
