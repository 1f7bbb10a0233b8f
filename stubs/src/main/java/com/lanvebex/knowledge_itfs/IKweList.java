/*
 * Stand-in for the knowledge engine's list of values (the parameters' multiple values).
 */
package com.lanvebex.knowledge_itfs;

public interface IKweList {
    int GetSize();
}
