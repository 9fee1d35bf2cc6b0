/*
 * Serializable record with public mutable fields: identifying and name strings, integer weight,
 * height and age, and a gender from the nested MALE/FEMALE enum.
 */
package com.ixrivex.lifephone.Model;

import java.io.Serializable;

/**
 * Data structure for patient details
 */
public class LPPUserInfo implements Serializable {


    public String mVLECenterNo ;
    public String mReferredDoctor ;
    public String mPatientName ;
    public String mRefNumber  ;
    public String mUHID;
    public int mWeight ;
    public int mHeight ;
    public int mAge ;
    public Gender mGender ;
    public static enum Gender {MALE, FEMALE};
    public String mVLEName;

}
