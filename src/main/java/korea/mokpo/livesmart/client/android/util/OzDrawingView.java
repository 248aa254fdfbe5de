/*
 * A drawing pad that turns finger strokes into a smoothed line, shows the stroke while it is
 * drawn, and commits it to an offscreen bitmap when the finger lifts. The bitmap and its canvas
 * are only created in onSizeChanged, so CLEAR_ALL, SAVE_IMG and upload_ncom_server rely on the
 * view having been laid out first. SAVE_IMG writes that bitmap as a full-quality JPEG, using the
 * folder and timestamp name from SettingData. upload_ncom_server posts a code field and a
 * 256-pixel-wide JPEG copy as multipart form data and returns the response body. has_touched
 * records whether anything was drawn since creation or the last clear.
 */
package korea.mokpo.livesmart.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OzDrawingView extends View {

    /**
     * Set true on the first ACTION_DOWN and reset only by CLEAR_ALL, so callers can read it to
     * tell whether the pad holds any user drawing.
     */
    public boolean has_touched = false;
    /**
     * mBitmap keeps every committed stroke and mCanvas draws into it; both stay null until the
     * first size change.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * Holds only the stroke in progress: it is reset on touch down and again right after being
     * drawn into the bitmap on touch up.
     */
    private Path mPath;
    private Paint mBitmapPaint, mPaint;

    public OzDrawingView(Context c) {
        super(c);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A fresh bitmap is made on each size change, so strokes already committed are dropped
        // whenever the view is resized.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        // The background is painted into the bitmap itself, so the saved and uploaded JPEG carry
        // it instead of the blank bitmap's transparent pixels.
        mCanvas.drawColor(0xffdedbec); // with this one : set background
        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in layers: background, then committed strokes, then the live path on top, so the
        // unfinished stroke shows before touch_up commits it.
        canvas.drawColor(0xffdedbec);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    private float mX, mY;
    /**
     * A move shorter than 4 px on both axes adds nothing: from (10,10), a move to (12,13) is
     * skipped while (14,10) adds a segment.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private void touch_start(float x, float y) {
        // first touch false-> true
        if (has_touched == false) {
            has_touched = true;
        }

        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private static final float MINP = 0.25f;
    private static final float MAXP = 0.75f;

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point becomes the control point and the midpoint becomes the end point,
            // which smooths corners; from (10,10) a move to (20,30) curves to (15,20).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }

    }

    private void touch_up() {
        // Finishes at the last accepted point, not at the lift position, because the up
        // coordinates are never passed in.
        mPath.lineTo(mX, mY);

        mCanvas.drawPath(mPath, mPaint);
        // Once the stroke is in the bitmap, the path is cleared so onDraw does not paint it a
        // second time.
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Returning true for every event, including ACTION_DOWN, keeps later MOVE and UP events
        // coming to this view; other actions do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Sets a full-opacity, thinner pen, which affects only strokes drawn after the call.
     */
    public void PEN_INIT() {
        mPaint.setAlpha(255);
        mPaint.setStrokeWidth(0.4f);
    }

    public void CLEAR_ALL() {
        has_touched = false;
        // Paints the background over all committed strokes; a stroke still in progress stays in
        // mPath.
        mCanvas.drawColor(0xffdedbec);
        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        invalidate();
    }

    /**
     * Returns the full file path on success, or "error saving" / "error closing" on failure. The
     * name is a timestamp to the second, so two saves in the same second write to the same file.
     */
    public String SAVE_IMG() {
        String tempString;

        String savefolder = SettingData.GET_IMGFOLDER();
        String imgname = SettingData.GET_Today2() + ".jpg";

        tempString = savefolder + File.separator + imgname;

        File file = new File(tempString);
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            tempString = "error saving";
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                tempString = "error closing";
            }
        }

        return tempString;
    }

    public String upload_ncom_server(String as_code) {
        HttpURLConnection con = null;
        String result_str = "";
        try {
            // 서버에 접속
            URL myFileUrl = new URL(SettingData.url_ip + "android/upload_sign_pic.jsp");
            con = (HttpURLConnection) myFileUrl.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");

            String attachmentName = "file_field";
            String crlf = "\r\n";
            String twoHyphens = "--";
            // The closing delimiter at the end of the body is this boundary with "--" added on
            // both sides.
            String boundary = "***jokhboundaryjokh***";

            // 해더 작성
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            DataOutputStream request = new DataOutputStream(
                    con.getOutputStream());

            // Upload POST Data
            request.writeBytes(twoHyphens + boundary + crlf);
            request.writeBytes("Content-Disposition: form-data; name=\"as_code\""
                    + crlf);
            request.writeBytes(crlf);
            // The code is written as UTF-8 bytes, whereas writeBytes keeps only the low byte of
            // each char, so the header strings work as plain ASCII.
            request.write(as_code.getBytes("UTF-8"));
            request.writeBytes(crlf);

            // 비트맵에서 이미지를 추출
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // 가로 256 기준으로 비율 유지
            double w = mBitmap.getWidth();
            double h = mBitmap.getHeight();

            double numf = 256;

            // The height keeps the aspect ratio at a width of 256: a 1080×540 bitmap gives 128.
            // The cast to int truncates any fraction.
            double hei = numf * h / w;

            // 축소 이미지 생성
            Bitmap miniImage = Bitmap.createScaledBitmap(mBitmap, 256,
                    (int) hei, true);
            miniImage.compress(Bitmap.CompressFormat.JPEG, 80,
                    byteArrayOutputStream);

            byte[] sendPic = byteArrayOutputStream.toByteArray();

            // 이미지 파트 전송
            request.writeBytes(twoHyphens + boundary + crlf);
            request.writeBytes("Content-Disposition: form-data; name=" + '\"'
                    + attachmentName + "\";filename=" + '\"' + as_code + ".jpg"
                    + '\"' + crlf);
            request.writeBytes(crlf);
            request.write(sendPic);
            request.writeBytes(crlf);
            request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
            request.flush();
            // The request body is completed and closed before getInputStream, which sends the POST
            // and waits for the reply.
            request.close();

            // Response body from the server
            BufferedReader br = null;

            // 서버로 부터 응답 처리
            br = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));

            String line;

            // Response lines are joined without separators, so a multi-line reply comes back as
            // one string.
            while ((line = br.readLine()) != null) {
                result_str += line;
            }

            br.close();
        } catch (Exception e) {
            try {
                Log.d("Test", "exception " + e.getMessage());
                // Any failure during connect, write or read returns "error"; the inner catch is
                // reached only if logging itself throws.
                result_str = "error";
            } catch (Exception e1) {
                Log.e(e1.getClass().getName(), e1.getMessage(), e1);
                return e1.getMessage();
            }
        } finally {
            // Runs on every path, so the connection is released whether the upload succeeded or
            // not.
            if (con != null) con.disconnect();
        }
        return result_str;
    }
}
