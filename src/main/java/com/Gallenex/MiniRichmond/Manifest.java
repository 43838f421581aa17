/*
 * Holds the app's maps-receive permission name as a compile-time constant.
 */
package com.Gallenex.MiniRichmond;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.Gallenex.MiniRichmond.permission.MAPS_RECEIVE";
    }

}
