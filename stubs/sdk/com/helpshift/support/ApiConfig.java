/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): the options of a FAQ or conversation screen.
 */
package com.helpshift.support;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class ApiConfig {
    private final Metadata customMetadata;
    private final Map<String, String[]> customIssueFields;

    private ApiConfig(Metadata customMetadata, Map<String, String[]> customIssueFields) {
        this.customMetadata = customMetadata;
        this.customIssueFields = customIssueFields;
    }

    @Override
    public String toString() {
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String[]> field : new TreeMap<>(customIssueFields).entrySet()) {
            fields.append(field.getKey()).append('=').append(Arrays.toString(field.getValue())).append(' ');
        }
        return "Metadata: " + customMetadata + "\nIssue fields: " + fields.toString().trim();
    }

    public static class Builder {
        private Metadata customMetadata;
        private Map<String, String[]> customIssueFields;

        public Builder setCustomMetadata(Metadata metadata) {
            customMetadata = metadata;
            return this;
        }

        public Builder setCustomIssueFields(Map<String, String[]> fields) {
            customIssueFields = fields;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(customMetadata, customIssueFields);
        }
    }
}
