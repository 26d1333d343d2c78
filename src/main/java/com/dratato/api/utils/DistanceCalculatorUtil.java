/*
 * Declares an empty public class with no fields or methods.
 */
package com.dratato.api.utils;

public class DistanceCalculatorUtil {}
