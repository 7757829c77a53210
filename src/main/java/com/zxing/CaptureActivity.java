package com.zxing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The badge scanner Badge starts for a result (request 5010). The camera and the decoder are the
 * device's: it asks the barcode scanner app for one QR scan through ZXing's intent
 * "com.google.zxing.client.android.SCAN", which answers with the decoded text in "SCAN_RESULT", and
 * hands that text back to its caller as RESULT_OK with the extra "result".
 */
public class CaptureActivity extends Activity {

    /**
     * The request code for the scanner app's result.
     */
    private static final int SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan is started only on first creation. After a recreation the scan is already open,
        // and its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent scan = new Intent("com.google.zxing.client.android.SCAN");
            scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
            try {
                startActivityForResult(scan, SCAN);
            } catch (ActivityNotFoundException e) {
                // With no app for the intent, this finishes with the default RESULT_CANCELED.
                Toast.makeText(this, "No barcode scanner found", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN) {
            // A cancelled scan, or one without data, finishes with RESULT_CANCELED and no "result"
            // extra.
            if (resultCode == RESULT_OK && data != null) {
                Intent result = new Intent();
                result.putExtra("result", data.getStringExtra("SCAN_RESULT"));
                setResult(RESULT_OK, result);
            }
            finish();
        }
    }
}
