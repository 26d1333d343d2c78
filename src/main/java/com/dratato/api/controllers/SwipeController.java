/*
 * Empty, unannotated class with no fields, methods or request mappings.
 */
package com.dratato.api.controllers;

public class SwipeController {
}
