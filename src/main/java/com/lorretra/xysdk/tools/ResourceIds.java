/*
 * Maps resource names to integer ids at runtime. The id and layout lookups use reflection: they
 * load the package's generated R class, find the nested class whose simple name matches the
 * resource type, and read a public static int field from it. The style and color lookups go
 * through Resources.getIdentifier instead. Each path returns 0 when the class, type or name can't
 * be found.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

import java.lang.reflect.Field;

public final class ResourceIds {
    public static int getId(Context context, String name) {
        // Delegates to the reflective lookup under the nested class named "id", using the
        // application context's package name.
        return getResourceId(context.getApplicationContext(), "id", name);
    }

    // Looks the id up by reflection in the nested classes of the app's R class
    public static int getResourceId(Context context, String type, String name) {
        int id = 0;
        String packageName = context.getPackageName();
        try {
            Class rClass = Class.forName(packageName + ".R");
            Class[] nestedClasses = rClass.getClasses();
            Class type_class = null;

            for (int i = 0; i < nestedClasses.length; i++) {
                // Nested class names have the form package.R$type, so element 1 of the split on
                // "$" is the simple type name. For example, "com.app.R$layout" gives "layout". The
                // first match ends the search.
                if ((nestedClasses[i].getName().split("\\$"))[1].equals(type)) {
                    type_class = nestedClasses[i];
                    break;
                }
            }

            if (type_class != null) {
                Field field = type_class.getField(name);
                // The field is static, so the object argument is ignored and the constant's value
                // is returned.
                id = field.getInt(type_class);
            }
        } catch (ClassNotFoundException e) {
            return id;
        } catch (IllegalArgumentException e) {
            return id;
        } catch (SecurityException e) {
            return id;
        } catch (IllegalAccessException e) {
            return id;
        } catch (NoSuchFieldException e) {
            return id;
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context.getApplicationContext(), "layout", name);
    }

    public static int getStyleId(Context context, String name) {
        // getIdentifier returns 0 when no style of that name exists in the package.
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
