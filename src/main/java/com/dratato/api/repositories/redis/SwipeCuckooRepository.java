/*
 * Declares an empty public interface with no methods and no supertype.
 */
package com.dratato.api.repositories.redis;

public interface SwipeCuckooRepository {
}
