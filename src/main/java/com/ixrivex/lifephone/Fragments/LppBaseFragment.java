package com.ixrivex.lifephone.Fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the BPL screens hosted by LppLifePlusActivity.
 */
public class LppBaseFragment extends Fragment {

}
