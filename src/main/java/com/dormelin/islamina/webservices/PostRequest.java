/*
 * Sends one GET request through AsyncHttpClient and relays a JSON object result to an IResponse
 * callback. The constructor stores the context, the callback and the URL string, and a later call
 * to one of the two methods sends the request. Each method escapes percent signs, applies
 * Global.TIMEOUT and routes both failure overloads to errorResponse and a JSON-object success to
 * jsonResponse. postDataWithoutParameters prefixes a fixed service base, while
 * postDataWithoutParametersAbsoluteUrl treats the stored string as the whole URL.
 */
package com.dormelin.islamina.webservices;

import android.content.Context;
import android.util.Log;

import com.dormelin.islamina.interfaces.IResponse;
import com.dormelin.islamina.utils.Global;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest {


    private Context context;
    private IResponse response;
    private String relativeUrl, postParams;
    private int repeatCount = 0;


    /**
     * relativeUrl must not be null, because both methods call replaceAll on it.
     */
    public PostRequest(Context context, IResponse iResponse, String relativeUrl, String postParams) {

        this.context = context;
        this.response = iResponse;
        this.relativeUrl = relativeUrl;
        this.postParams = postParams;

    }

    public void postDataWithoutParameters() {
        // Replacing "%" with "%25" sends literal percent signs encoded, so "a%b" goes out as
        // "a%25b" and an existing "%20" becomes "%2520".
        String url = "https://rest.store.example/FeaturedProducts.asmx/" + relativeUrl.replaceAll("%", "%25");
        // Each call creates its own client, so requests share no connection settings apart from
        // the timeout applied next.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Global.TIMEOUT);
        client.get(context, url, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
                try {
                    // Exceptions thrown by the callback are caught here so they do not escape into
                    // the library's handler.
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
                    response.errorResponse(statusCode, "Failure");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The parameter named response hides the field, so the outer instance has to
                    // be named to reach the callback.
                    PostRequest.this.response.jsonResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void postDataWithoutParametersAbsoluteUrl() {
        // relativeUrl is used here as a complete URL, with nothing prefixed. A JSONException
        // thrown by the callback below is reported to it as an error.
        String url = relativeUrl.replaceAll("%", "%25");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Global.TIMEOUT);
        client.get(context, url, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.e("POST_SERVICE_FAIL", "POST_SERVICE_FAIL");
                try {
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
                    response.errorResponse(statusCode, "Failure");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    PostRequest.this.response.jsonResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PostRequest.this.response.errorResponse(statusCode, "Failure");
                }
            }
        });
    }
}
