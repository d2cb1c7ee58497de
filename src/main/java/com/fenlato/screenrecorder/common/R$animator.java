/*
 * An empty final class; it holds no members, so nothing is looked up here.
 */
package com.fenlato.screenrecorder.common;

public final class R$animator {
    }
