/*
 * Empty final class; its body declares no fields or methods.
 */
package com.fenlato.screenrecorder.common;

public final class R$style {
    }
