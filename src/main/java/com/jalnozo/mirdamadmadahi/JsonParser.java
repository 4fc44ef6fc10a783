/*
 * Parses the answer in one pass. Each element must be an object with id, title, thumbnail and the
 * URL field whose key is Statistics.KEY_URL.
 */
package com.jalnozo.mirdamadmadahi;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the web service's JSON list into Audio items. Text that is not a JSON list, such as the
 * empty answer of a failed request, gives the items read so far.
 */
public class JsonParser {
    static String TAG = "JsonParser";

    public static ArrayList<Audio> jsonToAudios(String json) {
        ArrayList<Audio> audios = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                audios.add(new Audio(item.getInt("id"), item.getString("title"),
                        item.getString(Statistics.KEY_URL), item.getString("thumbnail")));
            }
        } catch (JSONException e) {
            // A bad element ends the loop there, and the items parsed before it are still
            // returned. Example: if the third of five elements has no title, two audios come back.
            Log.e(TAG, e.getMessage() + "");
        }
        return audios;
    }
}
