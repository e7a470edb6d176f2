/*
 * Contract for any source that can produce an Android Bitmap when given a Context.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.smartimage;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {


    Bitmap getBitmap(Context context);

}
