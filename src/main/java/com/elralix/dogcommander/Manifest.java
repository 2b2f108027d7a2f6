/*
 * Holds the package-qualified C2D_MESSAGE permission name as one string constant.
 */
package com.elralix.dogcommander;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String C2D_MESSAGE="com.elralix.dogcommander"
                +".permission.C2D_MESSAGE";
    }
}
