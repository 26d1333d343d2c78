/*
 * Declares an empty public class that has only the default constructor.
 */
package com.dratato.api.services;

public class MatchService {
}
