/*
 * Declares a final class with no members for callers to use.
 */
package com.fenlato.screenrecorder.common;

public final class R$string {
    }
