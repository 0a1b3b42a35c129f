/*
 * Stand-in for the PDF viewer library's first-render callback, written from its one caller
 * (MainActivity.showTroubleshooting). See stubs/pdfviewer/com/github/barteksc/pdfviewer/PDFView.java.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** Called once the document is loaded: its page count and the first page's size in points. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
