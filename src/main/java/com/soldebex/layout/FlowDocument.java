/*
 * Builds a flowing document through a native layout engine: the constructor creates a native
 * object whose handle every method passes on, paragraphs are added and styled, page defaults are
 * set, and paginateToPDF turns the content into a PDFDoc. destroy frees the native object and then
 * zeroes the handle, so repeated calls, including the one from finalize, release it at most once.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;

public class FlowDocument {
    public FlowDocument() {
        handle = Create();
    }

    // Clean up any resources used by the document from native memory
    public void destroy() throws PDFNetException {
        if (handle != 0) {
            Destroy(handle);
            handle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
    }

    public Paragraph addParagraph() throws PDFNetException {
        // Each call appends a new native paragraph and wraps its handle; the Paragraph object
        // never frees that handle itself.
        return new Paragraph(AddParagraph(handle));
    }

    public Paragraph addParagraph(String text) throws PDFNetException {
        Paragraph para = new Paragraph(AddParagraph(handle));
        para.addText(text);
        return para;
    }

    public void setDefaultMargins(double left, double top, double right, double bottom) throws PDFNetException {
        SetDefaultMargins(handle, left, top, right, bottom);
    }

    public void setDefaultPageSize(double width, double height) throws PDFNetException {
        SetDefaultPageSize(handle, width, height);
    }

    public PDFDoc paginateToPDF() throws PDFNetException {
        return PDFDoc.__Create(PaginateToPDF(handle));
    }

    static native long Create();

    static native void Destroy(long handle);

    static native long AddParagraph(long handle);

    static native void SetDefaultMargins(long handle, double left, double top, double right, double bottom);

    static native void SetDefaultPageSize(long handle, double width, double height);

    static native long PaginateToPDF(long handle);

    private long handle = 0;
}
