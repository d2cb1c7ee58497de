/*
 * Declares a final class with no members, so it provides no values.
 */
package com.fenlato.screenrecorder.common;

public final class R$array {
    }
