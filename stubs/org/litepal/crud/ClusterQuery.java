/*
 * Stand-in for LitePal's ClusterQuery (LitePal is not served by any registry): the query built by
 * DataSupport.where(...), run by find(...).
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** Rows of the class's table that match the where clause and its arguments. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions);
    }
}
