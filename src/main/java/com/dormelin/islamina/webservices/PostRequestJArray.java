/*
 * Fetches a JSON array with one AsyncHttpClient GET and passes it to an IResponseJArray callback.
 * With isAbsoluteUrl the caller chooses whether the stored string is the full URL or a path
 * appended to Constants.BASE_URL. Both failure overloads reach errorResponse, and only a top-level
 * JSON array reaches jsonResponse.
 */
package com.dormelin.islamina.webservices;

import android.content.Context;
import android.util.Log;

import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestJArray {


    private Context context;
    private IResponseJArray response;
    private String relativeUrl, postParams;
    private int repeatCount = 0;


    public PostRequestJArray(Context context, IResponseJArray iResponse, String relativeUrl, String postParams) {

        this.context = context;
        this.response = iResponse;
        this.relativeUrl = relativeUrl;
        this.postParams = postParams;

    }

    /**
     * called without any parameters
     */


    public void postDataWithoutParameters(final boolean isAbsoluteUrl) {
        String url;

        if (isAbsoluteUrl) {
            // Percent signs are escaped in both branches, so "%20" in the input is sent as
            // "%2520".
            url = relativeUrl.replaceAll("%", "%25");
        } else {
            // For example, GET_DUAS_BY_CATEGORY with "3" appended becomes BASE_URL +
            // "GetDuasByCategory?CategoryID=3".
            url = Constants.BASE_URL + relativeUrl.replaceAll("%", "%25");
        }


        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Global.TIMEOUT);

            client.get(context, url, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
                    try {
                        // res is the raw failure text, passed on when the body could not be read
                        // as JSON.
                        response.errorResponse(statusCode, res);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
                    try {
                        // A JSON error body is dropped here and replaced by the fixed text
                        // "Failure".
                        response.errorResponse(statusCode, "Failure");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        PostRequestJArray.this.response.jsonResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }


}
