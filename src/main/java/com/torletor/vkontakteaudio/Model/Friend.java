/*
 * Holds a friend's id, first and last names, and their audio records.
 */
package com.torletor.vkontakteaudio.Model;

import com.vk.sdk.api.model.VKApiAudio;

import java.util.List;

public class Friend {
    public String id;
    public String first_name;
    public String last_name;
    public List<VKApiAudio> audios;
}
