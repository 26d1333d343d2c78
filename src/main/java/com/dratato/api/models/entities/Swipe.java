/*
 * Declares an empty class in the entities package that holds no state.
 */
package com.dratato.api.models.entities;

public class Swipe {
}
