/*
 * Static holders for the audio list URL, its key name, and the audio file folder.
 */
package com.jalnozo.mirdamadmadahi;

public class Statistics {
    public static String URL_GET_AUDIOS;
    public static final String KEY_URL = "url";
    public static String ROOT;
}
