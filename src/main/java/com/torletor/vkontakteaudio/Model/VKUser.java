package com.torletor.vkontakteaudio.Model;

/**
 * A VK user as the menu title shows it: the full name and the id it was requested for.
 */
public class VKUser {
    private String name;
    private String id;

    public VKUser(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
