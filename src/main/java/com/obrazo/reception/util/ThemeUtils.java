/*
 * Theme and resource helpers for views. They build enabled/disabled color state lists, read colors
 * from theme attributes, derive a disabled color, and resolve numbered drawables and colors by
 * name with a fallback to type 5. They also tint bitmaps and look up strings by resource name.
 * Both theme-attribute readers pass the attribute id through one shared static one-element array,
 * and getTypedValue keeps a single reusable TypedValue per thread. Name-based drawable and color
 * lookups use the package of R.id.used_for_package_name_retrieval rather than the context's
 * package.
 */
package com.obrazo.reception.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obrazo.reception.R;

import java.util.Locale;

public class ThemeUtils {
    /**
     * Create a ColorStateList with a disabled color and a default (enabled) color.
     *
     * @param enabledColor  color ARGB value
     * @param disabledColor color ARGB value
     * @return a ColorStateList containing the two colors.
     */
    public static ColorStateList createDisabledStateList(int enabledColor, int disabledColor) {
        // Order matters here: ColorStateList picks the first spec that matches, and the empty spec
        // matches every state, so the disabled entry must come first.
        return new ColorStateList(
                new int[][]{
                        DISABLED_STATE_SET,
                        EMPTY_STATE_SET
                },
                new int[]{
                        disabledColor,
                        enabledColor,
                }
        );
    }


    // STATE ARRAYS

    static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    static final int[] ACTIVATED_STATE_SET = {android.R.attr.state_activated};
    static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};

    static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    /**
     * A negative attribute id means that state must be absent, so this set matches only views that
     * are neither pressed nor focused.
     */
    static final int[] NOT_PRESSED_OR_FOCUSED_STATE_SET =
            {-android.R.attr.state_pressed, -android.R.attr.state_focused};

    /**
     * An empty set matches any state, which makes it usable as the default entry of a
     * ColorStateList.
     */
    static final int[] EMPTY_STATE_SET = new int[0];

    // METHODS

    private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    /**
     * One-element scratch array that both theme readers reuse to pass the requested attribute id
     * to obtainStyledAttributes.
     */
    private static final int[] TEMP_ARRAY = new int[1];

    /**
     * Resolves attr against the context's theme and returns 0 when the theme does not set the
     * attribute.
     */
    public static int getThemeAttrColor(Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
        try {
            return a.getColor(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if reading the color
            // throws.
            a.recycle();
        }
    }

    /**
     * Returns null when the theme does not set the attribute.
     */
    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * If the attribute resolves to a stateful ColorStateList, that list's own disabled color is
     * used, falling back to its default color. Otherwise the plain color's alpha is scaled by the
     * theme's disabledAlpha: an opaque color (alpha 255) with disabledAlpha 0.5 gives
     * Math.round(127.5) = 128.
     */
    public static int getDisabledThemeAttrColor(Context context, int attr) {
        final ColorStateList csl = getThemeAttrColorStateList(context, attr);
        if (csl != null && csl.isStateful()) {
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        } else {
            final TypedValue tv = getTypedValue();
            // Passing true for resolveRefs makes resolveAttribute follow references until it
            // reaches the actual float value.
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            return getThemeAttrColor(context, attr, tv.getFloat());
        }
    }

    /**
     * Creates one TypedValue per thread on first use and returns the same one afterwards, so a
     * caller must be done with it before calling again on the same thread.
     */
    private static TypedValue getTypedValue() {
        TypedValue tv = TL_TYPED_VALUE.get();
        if (tv == null) {
            tv = new TypedValue();
            TL_TYPED_VALUE.set(tv);
        }
        return tv;
    }

    /**
     * Keeps the RGB channels and replaces alpha with round(original alpha × alpha).
     */
    static int getThemeAttrColor(Context context, int attr, float alpha) {
        final int color = getThemeAttrColor(context, attr);
        final int originalAlpha = Color.alpha(color);
        return ColorUtils.setAlphaComponent(color, Math.round(originalAlpha * alpha));
    }

    /**
     * For type 3 this builds the name btn_default_deactivated_alarm_3 and looks it up among
     * drawables. A null type, or a name with no matching drawable, falls back to
     * btn_default_deactivated_alarm_5.
     */
    public static int getDefaultDeactivatedAlarmButton(Context context, Integer type) {
        int iconId = 0;
        if (type != null) {
            iconId = context.getResources().getIdentifier(String.format(Locale.getDefault(), "btn_default_deactivated_alarm_%d", type)
                    , "drawable", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
        }
        if (iconId == 0) {
            iconId = R.drawable.btn_default_deactivated_alarm_5;
        }
        return iconId;
    }

    /**
     * Uses the same scheme as the deactivated variant, with btn_default_responded_alarm_ names and
     * the _5 fallback.
     */
    public static int getDefaultRespondedAlarmButton(Context context, Integer type) {
        int iconId = 0;
        if (type != null) {
            iconId = context.getResources().getIdentifier(String.format(Locale.getDefault(), "btn_default_responded_alarm_%d", type)
                    , "drawable", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
        }
        if (iconId == 0) {
            iconId = R.drawable.btn_default_responded_alarm_5;
        }
        return iconId;
    }

    /**
     * Unlike the two methods above, this maps both null and 0 to 5. For prefix "icon" and type 7
     * it tries icon_7, then icon_5, and returns 0 if neither drawable exists.
     */
    public static int getDrawable(Context context, Integer type, String prefix) {
        if (type == null || type == 0) {
            type = 5;
        }
        int iconId = context.getResources().getIdentifier(String.format(Locale.getDefault(), "%s_%d", prefix, type)
                , "drawable", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
        if (iconId == 0) {
            iconId = context.getResources().getIdentifier(String.format(Locale.getDefault(), "%s_%d", prefix, 5)
                    , "drawable", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
        }
        return iconId;
    }

    /**
     * Returns a color resource id, not a color value. Only null maps to 5 here, so type 0 looks up
     * prefix_0 before falling back to prefix_5, and the result is 0 if neither color exists.
     */
    public static int getColor(Context context, Integer type, String prefix) {
        if (type == null) {
            type = 5;
        }
        int iconId = context.getResources().getIdentifier(String.format(Locale.getDefault(), "%s_%d", prefix, type)
                , "color", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
        if (iconId == 0) {
            iconId = context.getResources().getIdentifier(String.format(Locale.getDefault(), "%s_%d", prefix, 5)
                    , "color", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
        }
        return iconId;
    }

    /**
     * Here partnerColor is a color resource id, which is resolved to a color value before tinting;
     * getTintedDrawable takes a color value directly.
     */
    public static Drawable getTintedDrawableOfColorResId(Context context, Bitmap image, int partnerColor) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
        return getTintedDrawable(context, drawable, ContextCompat.getColor(context, partnerColor));
    }

    public static Drawable getTintedDrawable(Context context, Bitmap image, int partnerColor) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
        return getTintedDrawable(context, drawable, partnerColor);
    }

    /**
     * DrawableCompat.wrap may return the same instance or a wrapper, so callers must use the
     * returned drawable rather than the argument. SRC_IN keeps the image's alpha and replaces its
     * color, so opaque pixels take partnerColor and transparent pixels stay transparent.
     */
    public static Drawable getTintedDrawable(Context context, Drawable drawable, int partnerColor) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, partnerColor);
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    /**
     * Unlike the drawable and color lookups, this searches the context's own package, and it
     * returns null when no string with that name exists.
     */
    public static String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        if (resId != 0) {
            return context.getString(resId);
        }
        return null;
    }
}
