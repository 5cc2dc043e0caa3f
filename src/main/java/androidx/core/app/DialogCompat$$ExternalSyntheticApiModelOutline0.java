/*
 * Static one-line helpers that each forward one call on an AndroidX widget: reading a Group's
 * elevation, refreshing a SearchView auto-complete field's results, and passing styled-attribute
 * data to saveAttributeDataForStyleable on a ButtonBarLayout or CoordinatorLayout.
 */
package androidx.core.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class DialogCompat$$ExternalSyntheticApiModelOutline0 {

    public static float m(Group group) {
        return group.getElevation();
    }

    /**
     * All arguments pass through unchanged and in order; the overloads share the name m and differ
     * only in the first parameter's type.
     */
    public static void m(ButtonBarLayout view, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m(SearchView.SearchAutoComplete searchAutoComplete) {
        searchAutoComplete.refreshAutoCompleteResults();
    }

    public static void m(CoordinatorLayout view, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
