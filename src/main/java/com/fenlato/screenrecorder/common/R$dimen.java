/*
 * Final class with an empty body, so it exposes no values to callers.
 */
package com.fenlato.screenrecorder.common;

public final class R$dimen {
    }
