/* Stand-in for the host framework's select constants, as understood by DomainObject.getInfo. */
package com.matrixone.apps.domain;

public interface DomainConstants {
    String SELECT_ID = "id";
    String SELECT_TYPE = "type";
    String SELECT_NAME = "name";
    String SELECT_DESCRIPTION = "description";
    String SELECT_OWNER = "owner";
    String SELECT_MODIFIED = "modified";
}
