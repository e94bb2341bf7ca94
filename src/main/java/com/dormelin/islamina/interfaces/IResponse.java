/*
 * Callback pair for requests answered with a JSON object; jsonResponse may throw JSONException
 * while reading fields.
 */
package com.dormelin.islamina.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a PostRequest: the top-level JSON object, or the HTTP status and error text.
 */
public interface IResponse {

    void jsonResponse(JSONObject jsonObject) throws JSONException;

    void errorResponse(int statusCode, String message);

}
