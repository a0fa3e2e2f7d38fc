/*
 * Adds nothing to Fragment; AcknowledgementsFragment and CommunicationActionFragment extend it.
 */
package com.zenbefen.android.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
