/*
 * Resolves resource ids by type and name at run time. Ordinary types go through
 * Resources.getIdentifier against the app's own package. "styleable" is answered instead by
 * scanning the static int fields of the generated R.styleable class by reflection. The layout and
 * color helpers are thin wrappers over getIdentifier.
 */
package com.game.sdk.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.game.sdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Looks resources up by type and name in the app's package. For "styleable" the name is an
 * attribute: the result is its index in the styleable array (R.styleable.&lt;array&gt;_&lt;name&gt;).
 */
public class MResource {

    public static int getIdentifier(Context context, String type, String name) {
        if ("styleable".equals(type)) {
            return getStyleableIndex(name);
        }
        // Returns 0 when the package has no resource of that name and type; getColorInt would then
        // pass id 0 to ContextCompat.getColor, which throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    public static int getColorID(Context context, String name) {
        return getIdentifier(context, "color", name);
    }

    public static int getColorInt(Context context, String name) {
        return ContextCompat.getColor(context, getColorID(context, name));
    }

    private static int getStyleableIndex(String name) {
        try {
            for (Field field : R.styleable.class.getFields()) {
                // Matches the exact field name or any field ending in "_" + name, so for name
                // "foo" a field "Bar_foo" matches. When several arrays share the attribute, the
                // first field returned by getFields wins.
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())
                        && (field.getName().equals(name) || field.getName().endsWith("_" + name))) {
                    return field.getInt(null);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when no field matches or reading a field fails, so 0 stands for "not found".
        return 0;
    }
}
