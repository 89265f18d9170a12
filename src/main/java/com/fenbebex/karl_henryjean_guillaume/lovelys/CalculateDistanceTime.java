/*
 * Builds a directions request between two points, downloads it on a worker thread and hands the
 * distance and duration texts of the answer's first route and first leg to a listener. A caller
 * constructs it with a Context, which is needed only to read the API key string, registers a
 * listener with setLoadListener and then calls getDirectionsUrl. DownloadTask's background step
 * returns the raw body, or "UNDEFINED" on an I/O failure. Its main-thread step parses that body
 * and reads mTaskListener only at that moment, so the listener must be set before the download
 * finishes.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the directions service for the driving distance and time between two points, in imperial
 * units. The listener gets {distance text, duration text}, e.g. {"7.3 mi", "15 mins"}.
 */
public class CalculateDistanceTime {
    /**
     * Read on the main thread when a download finishes; while it is null, a parsed result is
     * dropped.
     */
    private taskCompleteListener mTaskListener;
    private Context mContext;

    public CalculateDistanceTime(Context context) {
        mContext = context;
    }

    public void setLoadListener(taskCompleteListener taskListener) {
        mTaskListener = taskListener;
    }

    /**
     * Returns nothing: it builds the URL and starts a new download. Note that the destination
     * comes first in the parameter list and the origin second.
     */
    public void getDirectionsUrl(LatLng dest, LatLng origin) {
        // Coordinates are joined with Java's default double text, e.g. origin (25.9, -80.2) gives
        // "?origin=25.9,-80.2"; numbers need no URL encoding.
        String url = Settings.directionsUrl
                + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude
                + "&units=imperial&key=" + mContext.getString(R.string.api_key);
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread;
        // execute itself must be called from the main thread.
        new DownloadTask().execute(url);
    }

    /**
     * Reads routes[0].legs[0] of the answer. A failed request or another answer calls no listener.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = "";
            // Returned when the request throws IOException; this text is not JSON, so
            // onPostExecute's parse throws and no listener is called.
            String result = "UNDEFINED";
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();

                // HttpURLConnection throws IOException here for HTTP error statuses, so those also
                // end in the catch below.
                BufferedInputStream buffer = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(buffer));
                StringBuilder builder = new StringBuilder();

                // readLine strips line ends, so the lines are joined without newlines, which JSON
                // parsing does not need.
                while((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                result = builder.toString();

            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                // conn stays null if the URL or openConnection throws; otherwise it is
                // disconnected on both the success path and the failure path.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty routes or legs array, a missing key or a non-JSON body each throw
                // JSONException here, before the listener check.
                JSONObject leg = new JSONObject(result).getJSONArray("routes").getJSONObject(0)
                        .getJSONArray("legs").getJSONObject(0);
                String[] distanceTime = {leg.getJSONObject("distance").getString("text"),
                        leg.getJSONObject("duration").getString("text")};
                if (mTaskListener != null) {
                    mTaskListener.taskCompleted(distanceTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result array always has two entries: index 0 is the distance text and index 1 is the
     * duration text.
     */
    public interface taskCompleteListener {
        void taskCompleted(String[] result);
    }
}
