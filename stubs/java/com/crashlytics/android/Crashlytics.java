// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics), which is not served here:
// the crash-report kit the app hands to Fabric.with(...). It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
