package com.torletor.vkontakteaudio.Common;

import com.vk.sdk.dialogs.VKShareDialogBuilder;

/**
 * Builds the VK SDK's share dialog that posts a text and a link to the user's wall.
 */
public class VKShare {

    public static VKShareDialogBuilder showSharedDialog(String title, String link) {
        return new VKShareDialogBuilder()
                .setText(title)
                .setAttachmentLink(title, link);
    }
}
