/*
 * An empty final class; it declares no fields and no methods.
 */
package com.fenlato.screenrecorder.common;

public final class R$drawable {
    }
