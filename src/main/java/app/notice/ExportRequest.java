/*
 * Value holder for a backup file, a flag telling whether it is being exported, and the Flutter
 * Result that receives the outcome, with field-wise equality, hash and text form.
 */
package app.notice;

import io.flutter.plugin.common.MethodChannel.Result;
import app.util.StringTemplates;

import java.io.File;

public final class ExportRequest {

    public final File file;
    public final boolean exporting;
    public final Result result;


    public ExportRequest(File file, boolean exporting, Result result) {
        this.file = file;
        this.exporting = exporting;
        this.result = result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ExportRequest) {
                ExportRequest exportRequest = (ExportRequest) obj;
                // Two requests are equal only when file, flag and result all match. BackupCopyTask
                // still compares requests by identity, not with this method.
                if (this.file.equals(exportRequest.file) && this.exporting == exportRequest.exporting && this.result.equals(exportRequest.result)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.file.hashCode();
        // The file hash times 31 and the flag go through StringTemplates.combine, then the
        // result's hash is added. Equal requests therefore get equal hashes.
        return this.result.hashCode() + StringTemplates.combine(hashCode * 31, 31, this.exporting);
    }

    @Override
    public final String toString() {
        return "Request(file=" + this.file + ", exporting=" + this.exporting + ", result=" + this.result + ")";
    }
}
