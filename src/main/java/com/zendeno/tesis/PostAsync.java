/*
 * Callback that receives a loaded bitmap together with the name it was requested under.
 */
package com.zendeno.tesis;

import android.graphics.Bitmap;

public interface PostAsync {
    public void onPostExecute(Bitmap bm, String imageName);
}
