/*
 * Downloads an image by name from a fixed host and decodes it into a Bitmap, adding an "en/" path
 * segment when the device language is English.
 */
package com.zendeno.tesis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Downloads a named image. The callback runs from doInBackground, on the worker thread, once per
 * load: with null when the download or decode failed.
 */
public class ImageLoader extends AsyncTask<String,Void,Bitmap> {
    private PostAsync postAsync;
    private String imageName = Links.UPLOAD_TEST_FILES_KP_PNG;

    public ImageLoader(PostAsync postAsync) {
        this.postAsync = postAsync;
    }

    public ImageLoader(PostAsync postAsync, String imageName) {
        this.postAsync = postAsync;
        this.imageName = imageName;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap result = null;

        try {
            String languagePath  = "";

            // Any other language gets no prefix and loads from the root path.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
                languagePath = "en/";
            }
            URL url =
                    new URL("https://solar-lab.example/" + languagePath + imageName);
            URLConnection connection = url.openConnection();
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and that null then reaches the
            // callback.
            result  = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),e.getMessage(),e);
        }
        postAsync.onPostExecute(result,imageName);
        return result;
    }
}
