/*
 * Static helpers that read an ErrnoException's errno code, cast or type-test a plain Object
 * against ErrnoException, and set a window's layoutInDisplayCutoutMode.
 */
package com.google.android.gms.internal.ads;

import android.system.ErrnoException;
import android.view.WindowManager;

public final class zzf$$ExternalSyntheticApiModelOutline0 {

    public static int m(ErrnoException errnoException) {
        return errnoException.errno;
    }

    /**
     * The cast throws ClassCastException for other types, so m_2 can test first; null passes
     * through as null.
     */
    public static ErrnoException m(Object obj) {
        return (ErrnoException) obj;
    }

    public static void m(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static boolean m_2(Object obj) {
        return obj instanceof ErrnoException;
    }
}
