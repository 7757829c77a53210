// Stand-in for the LinkedIn Mobile SDK's ApiListener, which is not served here: the answer to an API call.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {
    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError error);
}
