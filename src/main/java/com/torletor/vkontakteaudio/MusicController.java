/*
 * A MediaController with no added behaviour, built from a Context.
 */
package com.torletor.vkontakteaudio;

import android.content.Context;
import android.widget.MediaController;

public class MusicController extends MediaController {

    public MusicController(Context c){
        super(c);
    }


}
