/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): the metadata that goes with a conversation.
 */
package com.helpshift.support;

import java.util.Arrays;
import java.util.Map;

public class Metadata {
    private final Map<String, Object> data;
    private final String[] tags;

    public Metadata(Map<String, Object> data, String[] tags) {
        this.data = data;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return data + " tags " + Arrays.toString(tags);
    }
}
