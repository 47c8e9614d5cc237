// Stand-in for Google Play services (com.google.android.gms.maps.SupportMapFragment): a support-library fragment
// whose view is a plain empty frame holding one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The fragment's map, or null while the fragment has no view yet. */
    public GoogleMap getMap() {
        if (getView() == null) {
            return null;
        }
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
