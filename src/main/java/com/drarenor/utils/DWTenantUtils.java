/*
 * Reads tenant settings from JVM system properties once, at class initialization, and builds
 * placeholder tags from the configured column name.
 */
package com.drarenor.utils;

public class DWTenantUtils {

    /**
     * True only when server.tenant is "true" in any letter case; an unset or any other value gives
     * false.
     */
    private final static boolean tenantEnabled = new Boolean(System.getProperty("server.tenant"));

    private final static String tenantColumnName = System.getProperty("server.tenant.columnname");

    private static String tenantTagByColumnName;

    private static  String tenantIgnoreTagByColumnName;

    public static String getTenantTagByColumnName() {
        if (tenantTagByColumnName == null) {
            // Built on first call and then cached, so column tenant_id gives "${tenant_id}" and
            // its ignore form "-${tenant_id}".
            tenantTagByColumnName = "${" + tenantColumnName + "}";
        }
        return tenantTagByColumnName;
    }

    public static String getTenantIgnoreTagByColumnName() {
        if (tenantIgnoreTagByColumnName == null) {
            tenantIgnoreTagByColumnName = "-${" + tenantColumnName + "}";
        }
        return tenantIgnoreTagByColumnName;
    }

    public static boolean isTenantenabled() {
        return tenantEnabled;
    }

    public static String getTenantColumnName() {
        return tenantColumnName;
    }
}
