package de.renvilio.emag.android.library.operation;

/**
 * Class that describes the current download status.
 */
public class DownloadProgress {
    /** The total size of the Folio in Bytes. */
    private long _totalBytes = 0;
    /** The current number of bytes downloaded. */
    private long _bytesDownloaded = 0;
    /** The number of bytes already validated. */
    private long _bytesValidated = 0;
    /** The number of bytes already extracted. */
    private long _bytesExtracted = 0;

    /**
     * Creates a new DownloadProgress for the given number of total bytes.
     * Validated and Extracted bytes will be set to 0, as well as downloaded bytes.
     * @param totalBytes Total size of the folio in bytes.
     */
    public DownloadProgress(long totalBytes) {
        this._totalBytes = totalBytes;
    }


    /**
     * Allows setting (and overwriting) of a given number of downloaded bytes on the folio.
     * @param bytesDownloaded A new number of bytes downloaded.
     */
    protected void setBytesDownloaded(long bytesDownloaded) {
        this._bytesDownloaded = bytesDownloaded;
    }

    public long getTotalBytes()     { return _totalBytes; }
    public long getBytesDownloaded(){ return _bytesDownloaded; }
    public long getBytesValidated() { return _bytesValidated; }
    public long getBytesExtracted() { return _bytesExtracted; }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the high and low 32 bits of each long into the hash, matching the four fields
        // compared in equals.
        result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
        result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
        result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
        result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class check, so a subclass instance never equals a plain DownloadProgress.
        if (getClass() != obj.getClass())
            return false;
        DownloadProgress other = (DownloadProgress) obj;
        if (_bytesDownloaded != other._bytesDownloaded)
            return false;
        if (_bytesExtracted != other._bytesExtracted)
            return false;
        if (_bytesValidated != other._bytesValidated)
            return false;
        if (_totalBytes != other._totalBytes)
            return false;
        return true;
    }

    /**
     * Writes into the target progress; each null argument keeps this object's current value for
     * that field. For example, passing only bytesDownloaded=500 copies this object's total,
     * validated and extracted counts along with 500.
     */
    protected void override (final DownloadProgress progress,
            final Long totalBytes, final Long bytesDownloaded, final Long bytesExtracted, final Long bytesValidated) {
        long dlTotalBytes  = totalBytes      != null ? totalBytes     .longValue() : this._totalBytes;
        long dlDownloaded  = bytesDownloaded != null ? bytesDownloaded.longValue() : this._bytesDownloaded;
        long dlValidated   = bytesValidated  != null ? bytesValidated .longValue() : this._bytesValidated;
        long dlExtracted   = bytesExtracted  != null ? bytesExtracted .longValue() : this._bytesExtracted;

        progress._totalBytes      = dlTotalBytes;
        progress._bytesDownloaded = dlDownloaded;
        progress._bytesValidated  = dlValidated;
        progress._bytesExtracted  = dlExtracted;
    }
}
