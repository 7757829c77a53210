package com.Social_Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSignIn;

/**
 * Signs the user in with Facebook and hands the profile metadata back to Login:
 * result 1001 with extra "callBack" (the metadata JSON), 1002 on error, 1003 when cancelled.
 */
public class Facebook_Login extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in starts at once. Every outcome sets a result code and finishes, so Login always
        // gets an answer.
        FacebookSignIn.logIn(this, new FacebookSignIn.Callback() {
            @Override
            public void onSuccess(String metadata) {
                Intent intent = new Intent();
                intent.putExtra("callBack", metadata);
                setResult(1001, intent);
                finish();
            }

            @Override
            public void onCancel() {
                // Only 1001 carries the callBack extra. A cancel or an error sends the code alone.
                setResult(1003);
                finish();
            }

            @Override
            public void onError(String message) {
                System.out.println("facebook login failed " + message);
                setResult(1002);
                finish();
            }
        });
    }
}
