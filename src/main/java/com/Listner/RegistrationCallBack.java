/*
 * Callback that reports whether a registration finished, together with the event model it
 * concerns.
 */
package com.Listner;

import com.model.EventModel;

public interface RegistrationCallBack {
    void onRegistrationComplete(boolean isRegister, EventModel evModel);
}
