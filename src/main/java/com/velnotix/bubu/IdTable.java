/*
 * Holds a public, mutable int array whose last two values are equal.
 */
package com.velnotix.bubu;

public final class IdTable {
    public static final int[] ids = {
            921815560,
            921815867,
            921815802,
            921815616,
            921815616,
    };
}
