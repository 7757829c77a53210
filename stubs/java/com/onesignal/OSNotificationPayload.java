// Stand-in for the OneSignal SDK's OSNotificationPayload, which is not served here: the content of a
// push (title, body and the sender's additionalData).
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;

    /**
     * Only title, body, additionalData, unlike the SDK.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("body", body);
            if (additionalData != null) {
                json.put("additionalData", additionalData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
