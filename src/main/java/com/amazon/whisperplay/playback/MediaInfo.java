/*
 * Holds three strings set once in the constructor and never changed. Because the fields are final,
 * a reader on any thread sees the values the constructor stored.
 */
package com.amazon.whisperplay.playback;

/**
 * What a player reports of the media it holds: its source, its MIME type and its metadata. Any of
 * them may be null when the player does not know it.
 */
public class MediaInfo {
    private final String source;
    private final String mimeType;
    private final String metadata;

    public MediaInfo(String source, String mimeType, String metadata) {
        this.source = source;
        this.mimeType = mimeType;
        this.metadata = metadata;
    }

    public String getSource() {
        return source;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMetadata() {
        return metadata;
    }
}
