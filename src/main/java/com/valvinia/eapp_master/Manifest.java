/*
 * Holds a single constant with the custom C2D_MESSAGE permission name.
 */
package com.valvinia.eapp_master;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valvinia.salonvs.permission.C2D_MESSAGE";
    }
}
