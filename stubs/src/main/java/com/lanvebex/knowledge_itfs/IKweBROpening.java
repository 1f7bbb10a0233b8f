/*
 * Stand-in for the knowledge engine's business-rule opening (a point where business rules plug in),
 * read from the setup data.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweBROpening {
    String getId();
}
