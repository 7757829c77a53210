// Stand-in for the LinkedIn Mobile SDK's Scope, which is not served here: the permissions a sign-in asks for.
package com.linkedin.platform.utils;

public class Scope {
    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");

    private final LIPermission[] permissions;

    private Scope(LIPermission... permissions) {
        this.permissions = permissions;
    }

    public static Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    @Override
    public String toString() {
        StringBuilder scope = new StringBuilder();
        for (LIPermission permission : permissions) {
            if (scope.length() > 0) {
                scope.append(' ');
            }
            scope.append(permission.name);
        }
        return scope.toString();
    }

    public static class LIPermission {
        private final String name;

        LIPermission(String name) {
            this.name = name;
        }
    }
}
