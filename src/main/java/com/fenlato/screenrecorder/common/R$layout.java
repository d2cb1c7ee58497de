/*
 * Final class without members, so nothing can be read from it.
 */
package com.fenlato.screenrecorder.common;

public final class R$layout {
    }
