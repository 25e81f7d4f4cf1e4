package com.bw.jwkj.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the device settings fragments shown in MainControlActivity.
 */
public abstract class BaseFragment extends Fragment {
}
