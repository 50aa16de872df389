/*
 * Reads files bundled in the app assets through the given Context, either as a JSON object or as a
 * decoded bitmap. Both methods return null instead of throwing when the file cannot be read.
 */
package com.minelor.foi.tipi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsFileReader {

    Context context;

    public AssetsFileReader(Context mcontext) {
        context=mcontext;
    }

    public JSONObject ReadTextFromFile(String fileName) {
        String json = null;


        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
             json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        // Stays null if the text is not valid JSON, so callers get null both for a missing file
        // and for bad content.
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
//metodo che permette di caricare direttamente l' immagine da asseset
    public Bitmap loadBitmapFromAssets(String path) {
        AssetManager assetManager = context.getAssets();

        InputStream is = null;
        Bitmap bitmap = null;
        // A failure to open or decode leaves bitmap null, and the finally block still closes the
        // stream.
        try {
            is = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (final Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final Exception e) {
                    // Ignore.
                }
            }
        }
        return bitmap;
    }
}
