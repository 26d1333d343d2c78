/*
 * Enum with no constants, so values() returns an empty array.
 */
package com.dratato.api.enums;

public enum SwipeDirection {
}
