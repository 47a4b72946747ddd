/*
 * Splits names such as R.layout.ml_real_name on dots and looks up part three under type part two;
 * fewer than three parts throws.
 */
package com.melredor.sdk.utils;

import android.content.Context;

public class ResourceHelper {
    /**
     * "R.type.name" 在应用包中的资源id
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
