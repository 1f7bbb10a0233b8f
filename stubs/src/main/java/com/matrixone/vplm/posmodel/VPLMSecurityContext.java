/*
 * Stand-in for the host platform's security contexts. The store has one organization and one
 * project, so a user's preferred security context is "<user>.vplm.Default" (user, vault, project).
 */
package com.matrixone.vplm.posmodel;

import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class VPLMSecurityContext {
    public static String getPreferredSecurityContext(Context c, String user) throws FrameworkException {
        if (user == null || user.isEmpty()) {
            throw new FrameworkException("No user");
        }
        return user + "." + c.getVault().getName() + ".Default";
    }
}
