package com.galmetra.ctsdk.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the task centre's fragments.
 */
public class MyFragment extends Fragment {

    /** Closes the page: finishes the activity that shows this fragment. */
    protected void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
