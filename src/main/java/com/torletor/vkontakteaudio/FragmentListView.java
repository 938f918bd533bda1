package com.torletor.vkontakteaudio;

import android.support.v4.app.ListFragment;

/**
 * The list screen for VK songs and friends; its adapter is set by ActivityWithMenu.
 */
public class FragmentListView extends ListFragment {
}
