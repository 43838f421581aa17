/*
 * Holds the package's own MAPS_RECEIVE permission name as a string constant.
 */
package com.Gallenex.BMWGrandRiver;

 public final class Manifest { 
    public static final class permission {
        public static final String MAPS_RECEIVE="com.Gallenex.BMWGrandRiver.permission.MAPS_RECEIVE";
    }
}
