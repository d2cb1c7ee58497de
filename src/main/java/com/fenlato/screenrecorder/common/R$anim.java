/*
 * Declares an empty final class with no fields or methods to reference.
 */
package com.fenlato.screenrecorder.common;

public final class R$anim {
}
