package com.ixrivex.lifephone.Activitiy;

import com.ixrivex.southfalls.Response_2;

/**
 * General interface to communicate with all the fragments.
 */

public interface OnLifePhonePlusEventListener{

    void onResponseEvent(final Response_2 response);

    void DeviceDisconected();

}
