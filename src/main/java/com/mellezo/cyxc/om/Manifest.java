/*
 * Holds one custom permission name as a compile-time string constant for other code.
 */
package com.mellezo.cyxc.om;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN="com.mellezo.cyxc.om.openadsdk.permission.TT_PANGOLIN";
    }
}
