/*
 * Stand-in for the knowledge engine's signature argument interface.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweSignatureArg {
    IKweType getType();
}
