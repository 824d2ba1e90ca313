package com.lorretra.xysdk.tools;

/**
 * One request parameter: a name and its value, as signed and posted by the request tasks.
 */
public interface Param {
    String getName();

    /**
     * Signed and posted as is; nothing is encoded here.
     */
    String getValue();
}
