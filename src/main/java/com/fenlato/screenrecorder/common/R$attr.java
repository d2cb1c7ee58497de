/*
 * Empty final class: no fields, no methods, nothing for callers to read.
 */
package com.fenlato.screenrecorder.common;

public final class R$attr {
    }
