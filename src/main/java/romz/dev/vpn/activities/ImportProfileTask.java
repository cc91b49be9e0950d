/*
 * Finishes one profile import. It checks the shared ImportTaskState's cancel token, submits the
 * profile to the client with the task's content or a fixed fallback string, and then posts the
 * task's finish callback through the task's handler.
 */
package romz.dev.vpn.activities;

import com.panda912.muddy.ObfuscatedString;

public final class ImportProfileTask implements Runnable {
    public final ImportTaskState task;
    public final String profileName;

    public ImportProfileTask(ImportTaskState task, String profileName) {
        this.task = task;
        this.profileName = profileName;
    }

    @Override
    public final void run() {
        // If the token is already canceled, nothing runs, and the finish callback is not posted
        // either.
        if (!task.cancelToken.is_canceled()) {
            String content =
                    task.content != null
                            ? task.content
                            : new ObfuscatedString(
                                            new long[] {
                                                7042848059092242997L,
                                                -9027517030772700068L,
                                                -8541680358826069787L
                                            })
                                    .toString();
            task.client.submitImportProfileIntent(this.profileName, content, true);
            // Posted only after the submit returns, so finishCallback runs on the handler's thread
            // after the import intent has been submitted.
            task.handler.post(task.finishCallback);
        }
    }
}
