package com.ixrivex.lifephone.Activitiy;

import com.ixrivex.southfalls.Response;

/**
 * General interface to communicate with all the fragments.
 */

public interface OnLifePhonePlusEventListener{

    void onResponseEvent(final Response response);

    void DeviceDisconected();

}
