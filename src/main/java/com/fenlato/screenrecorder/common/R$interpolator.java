/*
 * Declares an empty final class; callers find no fields or methods here.
 */
package com.fenlato.screenrecorder.common;

public final class R$interpolator {
    }
