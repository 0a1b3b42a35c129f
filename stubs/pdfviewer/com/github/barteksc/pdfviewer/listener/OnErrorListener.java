/*
 * Stand-in for the PDF viewer library's load-error callback, written from its one caller
 * (MainActivity.showTroubleshooting). See stubs/pdfviewer/com/github/barteksc/pdfviewer/PDFView.java.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    /** Called when the document cannot be read as a PDF. */
    void onError(Throwable t);
}
