/*
 * Holds one permission name, built from this package name, as a string constant.
 */
package com.quasarex.client.treeoflife;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quasarex.client.treeoflife.permission.C2D_MESSAGE";
    }
}
