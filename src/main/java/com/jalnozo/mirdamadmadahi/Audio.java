/*
 * Holds one audio. The constructor fixes the id, title, stream URL and thumbnail, and the three
 * flags start false. The list, the database and the download task then change the flags through
 * the setters.
 */
package com.jalnozo.mirdamadmadahi;

/**
 * One audio of the list. audio is the stream URL; thumbnail is the address the download task
 * fetches. download, playing and bigger are the row's state.
 */
public class Audio {
    private int id;
    private String title;
    private String audio;
    private String thumbnail;
    /**
     * True once the file is saved. It mirrors the database's download column, which stores it as 1
     * or 0.
     */
    private boolean download;
    private boolean playing;
    private boolean bigger;

    public Audio(int id, String title, String audio, String thumbnail) {
        this.id = id;
        this.title = title;
        this.audio = audio;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAudio() {
        return audio;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setBigger(boolean bigger) {
        this.bigger = bigger;
    }
}
