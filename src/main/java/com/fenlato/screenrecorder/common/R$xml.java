package com.fenlato.screenrecorder.common;

/**
 * A final class with an empty body; it offers no members.
 */
public final class R$xml {
    }
