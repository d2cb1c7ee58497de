/*
 * An empty final class that declares no fields and no methods.
 */
package com.fenlato.screenrecorder.common;

public final class R$plurals {
    }
