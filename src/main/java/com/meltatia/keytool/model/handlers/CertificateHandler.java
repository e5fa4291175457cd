/*
 * Base of the handlers tried one after another on an opened file. handle runs a subclass's process
 * and turns any exception into a false result, keeping that exception so the caller can report why
 * each handler failed.
 */
package com.meltatia.keytool.model.handlers;

import com.meltatia.keytool.ui.KeyToolAdvancedUI;

import java.io.File;

/**
 * Base of the handlers that File &gt; Open tries on the chosen file. A handler that cannot read
 * the file keeps the exception that stopped it, for ErrorReportDialog.
 */
public abstract class CertificateHandler {

    /**
     * Only the latest failure is kept, and a later success leaves it in place; the caller uses a
     * fresh handler per file.
     */
    private Exception processingException;

    /**
     * Reads the file and shows what it holds.
     */
    protected abstract void process(KeyToolAdvancedUI keyToolUI, File file) throws Exception;

    /**
     * True when this handler took the file; false when it failed, its exception then kept.
     */
    public boolean handle(KeyToolAdvancedUI keyToolUI, File file) {
        try {
            process(keyToolUI, file);
            return true;
        } catch (Exception e) {
            // Catching Exception lets the next handler be tried on any failure, from a parse error
            // to a wrong password.
            processingException = e;
            return false;
        }
    }

    public Exception getProcessingException() {
        return processingException;
    }
}
