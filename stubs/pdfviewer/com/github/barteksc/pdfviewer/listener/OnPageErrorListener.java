/*
 * Stand-in for the PDF viewer library's page-error callback, written from its one caller
 * (MainActivity.showTroubleshooting). See stubs/pdfviewer/com/github/barteksc/pdfviewer/PDFView.java.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    /** Called when the document loads but the requested page is not in it. */
    void onPageError(int page, Throwable t);
}
