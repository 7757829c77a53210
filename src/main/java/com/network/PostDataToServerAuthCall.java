/*
 * Sends an authentication POST to the server with Volley and reports the result to the caller's
 * Handler as a Message whose arg1 is an outcome code. The constructor reads the saved user and
 * builds the User-Agent string that each request sends as a header. SaveDataToAuth builds form
 * fields from the constructor's Bundle, chosen by screen and login type, and shows a blocking
 * progress dialog until a callback closes it. A reply with status "1" maps loginType to arg1 1, 2,
 * 9, 212 or 0. Status "0" and network failures send arg1 404 with a "msg" text, except a Password
 * error during OTP, which only shows a toast. Both callbacks cast the context to Activity, so
 * callers must pass one.
 */
package com.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.activity.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseActivity.BaseActivity;
import com.model.User;
import com.valvinia.eapp.R;
import com.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDataToServerAuthCall {
    Context context;
    Handler handler;
    Bundle extras;
    /**
     * userAgent is built once in the constructor and sent on every request. screenQuery is rebuilt
     * on each SaveDataToAuth call.
     */
    String screenQuery,packageVersion,userAgent;
    /**
     * Copied from the saved user at construction. They stay null if reading the user throws,
     * because the exception is only printed.
     */
    String userId,encodeKey;
    /**
     * Sent under "msg" with arg1 404 when a status "0" reply names no field, or names one other
     * than Email or Password.
     */
    String defaultErrorMessage="Something went wrong please try again later";

    /**
     * The handler receives every outcome message. The extras Bundle supplies the request fields
     * and, for SignUp, Login, OTP and password successes, is also the Bundle sent back to the
     * handler.
     */
    public PostDataToServerAuthCall(Context context, final Handler handler, final Bundle extras) {
        this.context = context;
        this.handler = handler;
        this.extras=extras;
        try{
            User user= AppController.getInstance().getSavedUser();
            userId=user.getUserID();
            encodeKey=user.getEncodeKey();
        }catch (Exception e){e.printStackTrace();}
        packageVersion= AppController.getInstance().getPackageVersion("abc");
        // For example, app id A and package version V give the header value
        // EventsEApp(A,android,V).
        userAgent="EventsEApp("+context.getString(R.string.app_id)+",android,"+packageVersion+")";

    }

    /**
     * Builds the same form map that SaveDataToAuth builds inline: four fixed entries, then fields
     * chosen by screenName and loginType.
     */
    private Map<String, String> params(String screenName, String loginType){
        Map<String, String> params = new HashMap<>();
        params.put("key", context.getString(R.string.api_key));
        params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
        params.put("source",context.getString(R.string.api_user)+context.getString(R.string.app_id));
        params.put("euser", "1");
        // A screenName matching no case leaves only the four fixed entries.
        switch (screenName){
            case "signup":
                params.put("loginMethod", loginType);
                if (extras!=null) {
                    if (loginType.equals("li") || loginType.equals("fb")) {
                        params.put("metadata", extras.getString("metadata"));
                    } else {
                        params.put("action", "signup");
                    }
                    // Gmail also takes the else branch above, so it carries action "signup" as
                    // well as this user value.
                    if (loginType.equals("Gmail")) {
                        params.put("user", "em_" + extras.getString("email_id"));
                    }
                    if (loginType.equals("SignUp")) {
                        params.put("name", extras.getString("name"));
                        params.put("user", "em_" + extras.getString("email_id"));
                        params.put("getOTP","1");
                    }else if (loginType.equals("Login") || loginType.equals("OTP")) {
                        params.put("user", "emp_" + extras.getString("email_id") + "_ps_" + extras.getString("password"));
                        params.put("getOTP","1");
                    }
                }
                break;
            case "NewPassword":
                params.put("action", "signup");
                // The OTP takes the place of the password in the packed user value, and the new
                // password travels in its own field.
                params.put("user", "emp_" + extras.getString("email_id") + "_ps_" + extras.getString("otp_password"));
                params.put("newpassword", extras.getString("newPassword"));
                break;
            case "password":
                params.put("action","getPassword");
                if (extras!=null) {
                    params.put("user", "em_" + extras.getString("email_id"));
                }
                break;
        }
        return params;
    }

    /**
     * screen selects the parameter set. loginType selects the login fields and, on success, which
     * arg1 code the handler receives.
     */
    public void SaveDataToAuth(final String screen, final String loginType) {
        // The Screen label is always Signup, whatever screen is passed.
        screenQuery = "?Screen="+"Signup"+"&LoginType="+loginType;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();
        // Because the dialog is not cancelable, it stays on screen until the success or error
        // callback dismisses it.
        progressDialog.setCancelable(false);
        Map<String, String> params = new HashMap<>();
        params.put("key", context.getString(R.string.api_key));
        params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
        params.put("source",context.getString(R.string.api_user)+context.getString(R.string.app_id));
        params.put("euser", "1");
        // An unmatched screen sends only the four fixed entries.
        switch (screen){
            case "signup":
                params.put("loginMethod", loginType);
                if (extras!=null) {
                    if (loginType.equals("li") || loginType.equals("fb")) {
                        params.put("metadata", extras.getString("metadata"));
                    } else {
                        params.put("action", "signup");
                    }
                    if (loginType.equals("Gmail")) {
                        params.put("user", "em_" + extras.getString("email_id"));
                    }
                    if (loginType.equals("SignUp")) {
                        params.put("name", extras.getString("name"));
                        params.put("user", "em_" + extras.getString("email_id"));
                        params.put("getOTP","1");
                    }else if (loginType.equals("Login") || loginType.equals("OTP")) {
                        params.put("user", "emp_" + extras.getString("email_id") + "_ps_" + extras.getString("password"));
                        params.put("getOTP","1");
                    }
                }
                break;
            case "NewPassword":
                params.put("action", "signup");
                // Unlike the other cases, this reads extras without checking for null first.
                params.put("user", "emp_" + extras.getString("email_id") + "_ps_" + extras.getString("otp_password"));
                params.put("newpassword", extras.getString("newPassword"));
                break;
            case "password":
                params.put("action","getPassword");
                if (extras!=null) {
                    params.put("user", "em_" + extras.getString("email_id"));
                }
                break;
        }

        // The params map goes as the POST body. Volley delivers both callbacks on the main thread,
        // which is why they can touch the dialog and show a toast.
        CustomRequest customRequest=new CustomRequest(Request.Method.POST, "https://api.eventsite.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is left alone once the Activity is finishing, so the code does not
                // dismiss one whose window is being torn down.
                if (!((Activity) context).isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                AppLog.d("in on responce ==>" + response);
                if (response != null) {
                    // optString gives an empty string when status is missing. Such a reply matches
                    // neither branch, so the handler gets no message.
                    String status = response.optString("status");
                    if(status.equals("1")) {
                        Message message = Message.obtain(handler);
                        // The switch is on loginType, not screen. For example, loginType Gmail
                        // reaches default and sends arg1 0 with a new Bundle holding response and
                        // logintype.
                        switch (loginType) {

                            case "SignUp":
                                message.arg1 = 1;
                                // This writes into the caller's own extras Bundle, so that Bundle
                                // gains the response key as well.
                                extras.putString("response", response.toString());
                                message.setData(extras);
                                message.sendToTarget();
                                break;
                            case "Login":
                                message.arg1 = 2;
                                extras.putString("response", response.toString());
                                message.setData(extras);
                                message.sendToTarget();
                                break;
                            case "OTP":
                                message.arg1 = 9;
                                extras.putString("response", response.toString());
                                message.setData(extras);
                                message.sendToTarget();
                                break;
                            case "password":
                                // Code 212 sends extras back without the reply text.
                                message.arg1 =212;
                                message.setData(extras);
                                message.sendToTarget();
                                break;
                            default:
                                message.arg1 = 0;
                                Bundle bundle = new Bundle();
                                bundle.putString("response", response.toString());
                                bundle.putString("logintype",loginType);
                                message.setData(bundle);
                                message.sendToTarget();
                                break;
                        }
                    }else if (status.equals("0")) {
                        JSONArray error=null;
                        String what=null;
                        try {
                            // Only the first invalidData entry's "what" is read. If error or
                            // invalidData is missing, a JSONException leaves what null, and the
                            // default message goes out.
                            error = response.getJSONObject("error").getJSONArray("invalidData");

                        if(error.length()>0){
                            what = error.getJSONObject(0).getString("what");
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(what!=null) {
                            switch (what) {
                                case "Email":
                                    Message message = Message.obtain(handler);
                                    message.arg1 = 404;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", "Invalid email id please try again");
                                    message.setData(bundle);
                                    message.sendToTarget();
                                    break;
                                case "Password":
                                    // During OTP a password mismatch only shows a toast, and the
                                    // handler receives no message.
                                    if(loginType.equals("OTP")){
                                        Toast.makeText(context,"verification failed",Toast.LENGTH_SHORT).show();
                                    }else{
                                        Message message3 = Message.obtain(handler);
                                        message3.arg1 = 404;
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("msg", "Invalid password !!!");
                                        message3.setData(bundle2);
                                        message3.sendToTarget();
                                    }
                                    break;
                                default:
                                    Message message2 = Message.obtain(handler);
                                    message2.arg1 = 404;
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("msg", defaultErrorMessage);
                                    message2.setData(bundle2);
                                    message2.sendToTarget();
                                    break;
                            }

                        }else {
                            Message message2 = Message.obtain(handler);
                            message2.arg1 = 404;
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("msg", defaultErrorMessage);
                            message2.setData(bundle2);
                            message2.sendToTarget();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same guard as in the success callback, since either callback may be the one
                // that closes the dialog.
                if (!((Activity) context).isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Message message = Message.obtain(handler);
                message.arg1 = 404;
                // A fresh BaseActivity instance is created only to turn the Volley error into
                // display text.
                String errorMessage = new BaseActivity().getMessage(error);
                Bundle bundle = new Bundle();
                bundle.putString("msg", errorMessage);
                message.setData(bundle);
                message.sendToTarget();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent",userAgent);

                return headers;
            }
        };
        // The call returns as soon as the request is queued. Results arrive only through the two
        // callbacks.
        AppController.getInstance().addToRequestQueue(customRequest);
    }
}
