/*
 * Marks an EditText as invalid by giving it a red rectangle background and playing the shake
 * animation from resources.
 */
package com.iqiyi.qis.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.iqiyi.qis.R;

public class AnimUtils {

    public static void shakeEdit(Context ct ,EditText et){
        et.setBackgroundResource(R.drawable.qis_bg_rectangle_red);
        Animation shake = AnimationUtils.loadAnimation(ct,R.anim.shake);
        et.startAnimation(shake);
    }
}
