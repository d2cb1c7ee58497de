/*
 * Empty final class, holding no fields or methods for other code.
 */
package com.fenlato.screenrecorder.common;

public final class R$id {
    }
