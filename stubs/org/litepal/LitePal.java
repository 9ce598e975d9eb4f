// Stand-in for LitePal (org.litepal, not served by Maven Central): only the members the project calls.
// Beans extending LitePalSupport are kept in a real SQLite database ("litepal.db") through LitePalDatabase.
package org.litepal;

public class LitePal {

    /**
     * conditions[0] is the where clause with ? placeholders, the rest are its arguments.
     */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }
}
