/*
 * Delivers the outcome of a backup copy to the Flutter Result of an ExportRequest, but only while
 * that request is still the session's pending one.
 */
package app.notice;

import auth.BackupSession;

public final class BackupCopyTask implements Runnable {

    public final BackupSession target;
    public final ExportRequest pending;
    public final boolean succeeded;


    public BackupCopyTask(BackupSession backupSession, ExportRequest exportRequest, boolean succeeded) {
        this.target = backupSession;
        this.pending = exportRequest;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {
        BackupSession backupSession = this.target;
        ExportRequest exportRequest = this.pending;
        // This is an identity check. A request that was replaced or already answered is skipped,
        // and clearing pendingRequest first marks this one as handled.
        if (backupSession.pendingRequest == exportRequest) {
            backupSession.pendingRequest = null;
            if (this.succeeded) {
                exportRequest.result.success(true);
            } else {
                exportRequest.result.error("document_io", "O provedor não concluiu a cópia do backup.", null);
            }
        }
    }
}
