/*
 * Empty request type: it declares no fields or methods of its own.
 */
package com.dratato.api.models.requests;

public class SwipeActionRequest {

}
