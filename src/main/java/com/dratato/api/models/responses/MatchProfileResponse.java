/*
 * Empty response type: it declares no fields, so it carries no data.
 */
package com.dratato.api.models.responses;

public class MatchProfileResponse {

}
