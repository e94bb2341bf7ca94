/*
 * Callback pair for requests answered with a JSON array; jsonResponse may throw JSONException
 * while reading the elements.
 */
package com.dormelin.islamina.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Result of a PostRequestJArray: the top-level JSON array, or the HTTP status and error text.
 */
public interface IResponseJArray {

    void jsonResponse(JSONArray jsonArray) throws JSONException;

    void errorResponse(int statusCode, String message);

}
