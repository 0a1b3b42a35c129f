/*
 * Stand-in (a plain renderer stand-in, not the library) for the PDF viewer view that
 * MainActivity.showTroubleshooting uses, written from that caller with only the members it calls.
 * load() really reads the file: a file that starts with "%PDF-" has its page objects counted and
 * its first /MediaBox read, and the render listener gets the page count and page size. Anything
 * else goes to the error listener, and a default page outside the document to the page-error
 * listener. No page is drawn.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String PDF_HEADER = "%PDF-";
    /** A page object: "/Type /Page", but not the page tree node "/Type /Pages". */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final String NUMBER = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private OnErrorListener onErrorListener;
        private OnPageErrorListener onPageErrorListener;
        private OnRenderListener onRenderListener;

        Configurator(File file) {
            this.file = file;
        }

        // Gesture, annotation, password, handle, antialiasing and spacing options only shape how
        // pages are drawn. This stand-in draws none, so they are accepted and left unused.
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRenderListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        /** The handle view shown beside the pages while scrolling; null for none. */
        public Configurator scrollHandle(View scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            return this;
        }

        /** Reads the file now and reports to the listeners before returning. */
        public void load() {
            String text;
            try {
                text = read(file);
            } catch (IOException e) {
                if (onErrorListener != null) onErrorListener.onError(e);
                return;
            }
            if (!text.startsWith(PDF_HEADER)) {
                if (onErrorListener != null) {
                    onErrorListener.onError(new IOException("Not a PDF file: " + file));
                }
                return;
            }

            int pages = 0;
            Matcher page = PAGE.matcher(text);
            while (page.find()) pages++;
            // Page objects inside compressed object streams cannot be seen, so at least one.
            pages = Math.max(pages, 1);

            if (defaultPage < 0 || defaultPage >= pages) {
                if (onPageErrorListener != null) {
                    onPageErrorListener.onPageError(defaultPage, new IllegalArgumentException(
                            "Page " + defaultPage + " is not in a document of " + pages + " pages"));
                }
                return;
            }

            float width = 0f;
            float height = 0f;
            Matcher box = MEDIA_BOX.matcher(text);
            if (box.find()) {
                try {
                    width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                    height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
                } catch (NumberFormatException e) {
                    width = 0f;
                    height = 0f;
                }
            }
            if (onRenderListener != null) onRenderListener.onInitiallyRendered(pages, width, height);
        }
    }

    /** The whole file as ISO-8859-1, one char per byte, so binary streams stay searchable. */
    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("ISO-8859-1");
        } finally {
            in.close();
        }
    }
}
