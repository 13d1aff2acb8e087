/*
 * Checks the four answers DWTenantUtils derives from the tenant settings: the switch, the column
 * name, the "${tenant_id}" tag built from that name, and the tag's "-"-prefixed ignore form.
 */
package com.drarenor.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The build sets server.tenant=true and server.tenant.columnname=tenant_id for the test JVM.
class DWTenantUtilsTest {

    @Test
    void answersFromTheTenantProperties() {
        assertTrue(DWTenantUtils.isTenantenabled());
        assertEquals("tenant_id", DWTenantUtils.getTenantColumnName());
        assertEquals("${tenant_id}", DWTenantUtils.getTenantTagByColumnName());
        assertEquals("-${tenant_id}", DWTenantUtils.getTenantIgnoreTagByColumnName());
    }
}
