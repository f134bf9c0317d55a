package de.renvilio.emag.android.library.operation;

/**
 * Progress of a folio download. Each report is a new object.
 */
public class FolioDownloadProgress extends DownloadProgress {

    public FolioDownloadProgress(long totalBytes) {
        super(totalBytes);
    }

    /**
     * A copy of this progress with the given counts replaced; null keeps a count.
     */
    public FolioDownloadProgress with(Long totalBytes, Long bytesDownloaded, Long bytesExtracted) {
        FolioDownloadProgress progress = new FolioDownloadProgress(0);
        override(progress, totalBytes, bytesDownloaded, bytesExtracted, null);
        return progress;
    }

    /**
     * 0 to 100, by downloaded bytes; 0 while the total is unknown.
     */
    public int getPercent() {
        long total = getTotalBytes();
        // 5,000 of 20,000 bytes gives 25. More bytes than the total is capped at 100, so the int
        // cast cannot overflow.
        return total > 0 ? (int) Math.min(100, getBytesDownloaded() * 100 / total) : 0;
    }

    @Override
    public String toString() {
        return "FolioDownloadProgress[" + getBytesDownloaded() + "/" + getTotalBytes() + ", extracted "
                + getBytesExtracted() + "]";
    }
}
