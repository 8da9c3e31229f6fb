package com.zendeno.tesis;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * The 3-day forecast fragment. Only its interaction contract is used: the activity that hosts it
 * implements OnFragmentInteractionListener.
 */
public class FC3GMFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
