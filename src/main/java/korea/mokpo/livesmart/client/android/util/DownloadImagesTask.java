/*
 * Loads a bitmap for an ImageView from the URL held as a String in the view's tag: the download
 * runs on the background thread, and the view is updated on the UI thread.
 */
package korea.mokpo.livesmart.client.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

    ImageView imageView = null;

    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        // Only the first view is used; it is kept in a field because onPostExecute receives just
        // the bitmap.
        this.imageView = imageViews[0];
        return download_Image((String)imageView.getTag());
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // result is null when the connection, the reading or the decoding failed.
        imageView.setImageBitmap(result);
    }

    private Bitmap download_Image(String url) {
        Bitmap bm = null;
        try {
        	URL aURL = new URL(url); 
            URLConnection conn = aURL.openConnection(); 
            conn.connect(); 
            InputStream is = conn.getInputStream(); 
            BufferedInputStream bis = new BufferedInputStream(is); 
            bm = BitmapFactory.decodeStream(bis); 
            bis.close(); 
            is.close();  
           
        } catch (IOException e) {
        	Log.e("Hub","Error getting the image from server : " + e.getMessage());
        }
        return bm;
    }
}
