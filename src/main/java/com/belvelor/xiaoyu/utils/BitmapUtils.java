/*
 * Builds a single-colour copy of a bitmap drawable resource and reads the primary theme colour.
 * Both methods fall back to the application context when given none.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.R;

public class BitmapUtils {

    public static Bitmap tintDrawable(Context context, int resid, int color) {

        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        try {
            BitmapDrawable btd = (BitmapDrawable) context.getResources().getDrawable(resid);
            Bitmap srcBitmap = btd.getBitmap();
            Bitmap destBitmap = Bitmap.createBitmap(btd.getIntrinsicWidth(), btd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(destBitmap);
            Paint pp = new Paint();
            pp.setColor(color);
            // extractAlpha keeps only the pixels' alpha, so drawing it with a coloured paint fills
            // every visible pixel with color while keeping the shape's edges and transparency.
            canvas.drawBitmap(srcBitmap.extractAlpha(), 0, 0, pp);
            return destBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getThemeColor(Context context) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        return context.getResources().getColor(R.color.colorPrimary);
    }
}
