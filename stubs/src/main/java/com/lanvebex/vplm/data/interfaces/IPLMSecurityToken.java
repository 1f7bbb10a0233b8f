/*
 * Stand-in for the host platform's security token, which a modeler hands in to write the types it
 * owns.
 */
package com.lanvebex.vplm.data.interfaces;

public interface IPLMSecurityToken {
}
