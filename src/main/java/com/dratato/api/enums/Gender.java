package com.dratato.api.enums;

/**
 * Names are the literal values, since this enum has no custom key or label.
 */
public enum Gender {
    MALE, FEMALE, PREFER_NOT_TO_SAY, OTHER
}
