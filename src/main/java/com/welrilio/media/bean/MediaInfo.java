package com.welrilio.media.bean;

/**
 * The media the app reports to; channel_content names the helper ZKMeidaManager loads.
 */
public class MediaInfo {

    /**
     * Stays null until set; nothing here checks that it names a helper that can be loaded.
     */
    private String channel_content;

    public String getChannel_content() {
        return channel_content;
    }

    public void setChannel_content(String channel_content) {
        this.channel_content = channel_content;
    }
}
