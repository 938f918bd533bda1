/*
 * Inflates the fragment_saved layout and wires its play-selected and delete-selected buttons to
 * the hosting activity. The selection itself and the work both buttons trigger live in that
 * activity.
 */
package com.torletor.vkontakteaudio;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The saved songs list with the buttons that play or delete the selected songs.
 */
public class FragmentListViewSaved extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved, container, false);
        // Both handlers cast the host to ActivityWithMenu when clicked, so hosting this fragment
        // in any other activity throws ClassCastException at the first tap.
        view.findViewById(R.id.btnPlaySelected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityWithMenu) getActivity()).startMusicService();
            }
        });
        view.findViewById(R.id.btnDeleteSelected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityWithMenu) getActivity()).deleteSelected();
            }
        });
        return view;
    }
}
