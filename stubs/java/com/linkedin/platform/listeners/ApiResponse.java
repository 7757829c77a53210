// Stand-in for the LinkedIn Mobile SDK's ApiResponse, which is not served here: the JSON body of a
// successful API call.
package com.linkedin.platform.listeners;

import org.json.JSONObject;

/**
 * The display option is ignored here; the SDK uses it to decide how a push shows while the app is
 * in focus.
 */
public class ApiResponse {
    private final JSONObject responseData;

    public ApiResponse(JSONObject responseData) {
        this.responseData = responseData;
    }

    public JSONObject getResponseDataAsJson() {
        return responseData;
    }
}
