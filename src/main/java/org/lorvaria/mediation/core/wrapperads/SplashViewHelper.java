/*
 * Keeps one full-size FrameLayout per splash key in a static map, so a container is created once
 * and can later be fetched by key from elsewhere. Entries stay until releaseView removes them.
 */
package org.lorvaria.mediation.core.wrapperads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

public class SplashViewHelper {


    private static HashMap<String,FrameLayout> mSplashViewMap ;
    static {
        mSplashViewMap = new HashMap<>();
    }


    public static FrameLayout createView(final Context context, String splashKey) {

        if (context == null)
            return null;
        // A later call with the same key returns the existing layout, even if a different context
        // is passed.
        if(mSplashViewMap.get(splashKey) == null) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(lp);

            mSplashViewMap.put(splashKey,frameLayout);
            return frameLayout;
        }
        return mSplashViewMap.get(splashKey);
    }

    public static ViewGroup getSplashView(String splashKey) {

        return mSplashViewMap.get(splashKey);
    }


    public static void releaseView(String splashKey) {
        if (mSplashViewMap != null){
            mSplashViewMap.remove(splashKey);
        }
    }

}
