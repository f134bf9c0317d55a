/*
 * Maps download priorities to lowercase labels and back.
 */
package de.renvilio.emag.android.model.vo;

public enum DownloadPriority {
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high");

    private final String _priority;

    private DownloadPriority(String priority) {
        _priority = priority;
    }

    /**
     * Compares case-insensitively against each toString label, so "HIGH" and "high" both give
     * HIGH; null or an unknown label gives null.
     */
    public static DownloadPriority fromString(String priority) {
        if (priority != null) {
            for (DownloadPriority d : DownloadPriority.values()) {
                if (priority.equalsIgnoreCase(d.toString())) {
                    return d;
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return _priority;
    }
}
