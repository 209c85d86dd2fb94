/*
 * Resolves theme attributes to concrete resources for the given context. Each method asks the
 * context's theme to resolve the attribute, following references, and then reads the resulting
 * resourceId. The color and drawable variants load that resource, and the third returns the raw
 * id.
 */
package tea1.mobile.TeaUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

public class Utils {

    private static final String TAG = "Utils";

    public static int getAttributeColor(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // When the attribute is absent from the theme, resourceId stays 0. Loading id 0 throws
        // NotFoundException, which the catch below turns into a log line.
        theme.resolveAttribute(id, typedValue, true);
        final int colorRes = typedValue.resourceId;
        // -1 is returned on failure, which is the same int as opaque white (0xFFFFFFFF), so
        // callers cannot tell the two apart.
        int color = -1;
        try {
            color = context.getResources().getColor(colorRes);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Not found color resource by id: " + colorRes);
        }
        return color;
    }

    public static Drawable getAttributeDrawable(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(id, typedValue, true);
        final int colorRes = typedValue.resourceId;
        // Stays null when the lookup fails.
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(colorRes);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Not found color resource by id: " + colorRes);
        }
        return drawable;
    }

    public static int getResourceId(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(id, typedValue, true);
        // Returns 0 when the theme does not define the attribute.
        return typedValue.resourceId;
    }

}
