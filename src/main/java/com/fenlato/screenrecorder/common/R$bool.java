/*
 * A final class left without members; nothing in it can be referenced.
 */
package com.fenlato.screenrecorder.common;

public final class R$bool {
    }
