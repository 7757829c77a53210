// Stand-in for play-services-analytics' StandardExceptionParser, which is not served here: it turns an
// exception into the short description an exception hit carries.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        StackTraceElement[] trace = cause.getStackTrace();
        if (trace != null && trace.length > 0) {
            // This stub ignores the package list given to the constructor and always uses the top
            // frame, while the library prefers the first frame from one of those packages.
            StackTraceElement e = trace[0];
            description.append(" (@").append(e.getClassName()).append(':').append(e.getMethodName())
                    .append(':').append(e.getLineNumber()).append(')');
        }
        if (threadName != null) {
            description.append(" {").append(threadName).append('}');
        }
        return description.toString();
    }
}
