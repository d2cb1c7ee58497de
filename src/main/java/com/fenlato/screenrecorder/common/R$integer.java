/*
 * A final class with an empty body; it provides no members.
 */
package com.fenlato.screenrecorder.common;

public final class R$integer {
    }
