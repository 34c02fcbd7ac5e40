/*
 * Wraps a native paragraph handle and forwards each styling getter and setter to a static native
 * call with that handle. The only Java-side logic maps the justification enum to native codes 1, 2
 * and 3 and back again.
 */
package com.soldebex.layout;

public class Paragraph {
    /**
     * Package-private: instances come from FlowDocument.addParagraph, which supplies the handle.
     */
    Paragraph(long h) {
        handle = h;
    }

    /**
     * Text goes straight to the native side; FlowDocument.addParagraph(String) calls this right
     * after creating the paragraph.
     */
    public void addText(String text) {
        AddText(handle, text);
    }

    public void setFontFace(String face) {
        SetFontFace(handle, face);
    }

    public String getFontFace() {
        return GetFontFace(handle);
    }

    public void setFontSize(double size) {
        SetFontSize(handle, size);
    }

    public double getFontSize() {
        return GetFontSize(handle);
    }

    public void setItalic(boolean italic) {
        SetItalic(handle, italic);
    }

    public boolean isItalic() {
        return IsItalic(handle);
    }

    public void setBold(boolean bold) {
        SetBold(handle, bold);
    }

    public boolean isBold() {
        return IsBold(handle);
    }

    /**
     * Color arrives as three separate int channels passed unchanged to the native call; no range
     * check happens here.
     */
    public void setTextColor(int r, int g, int b) {
        SetTextColor(handle, r, g, b);
    }

    public void setSpaceBefore(double spaceBefore) {
        SetSpaceBefore(handle, spaceBefore);
    }

    public double getSpaceBefore() {
        return GetSpaceBefore(handle);
    }

    public void setSpaceAfter(double spaceAfter) {
        SetSpaceAfter(handle, spaceAfter);
    }

    public double getSpaceAfter() {
        return GetSpaceAfter(handle);
    }

    public void setJustificationMode(ParagraphStyle.TextJustification mode) {
        // Stays 0 for e_text_justification_invalid, so setting invalid sends code 0; mode must not
        // be null, since a switch on a null enum throws NullPointerException.
        int nativeValue = 0;
        switch (mode) {
        case e_text_justify_left:
            nativeValue = 1;
            break;
        case e_text_justify_right:
            nativeValue = 2;
            break;
        case e_text_justify_center:
            nativeValue = 3;
            break;
        }

        SetJustificationMode(handle, nativeValue);
    }

    public ParagraphStyle.TextJustification getJustificationMode() {
        int nativeValue = GetJustificationMode(handle);
        // Inverse of the mapping in setJustificationMode: 1, 2 and 3 give left, right and center,
        // and any other code, including 0, yields e_text_justification_invalid, so setting invalid
        // and reading back returns invalid.
        switch (nativeValue) {
        case 1:
            return ParagraphStyle.TextJustification.e_text_justify_left;
        case 2:
            return ParagraphStyle.TextJustification.e_text_justify_right;
        case 3:
            return ParagraphStyle.TextJustification.e_text_justify_center;
        default:
            return ParagraphStyle.TextJustification.e_text_justification_invalid;
        }
    }

    static native void AddText(long handle, String text);

    static native void SetFontFace(long handle, String face);

    static native String GetFontFace(long handle);

    static native void SetFontSize(long handle, double size);

    static native double GetFontSize(long handle);

    static native void SetItalic(long handle, boolean italic);

    static native boolean IsItalic(long handle);

    static native void SetBold(long handle, boolean bold);

    static native boolean IsBold(long handle);

    static native void SetTextColor(long handle, int r, int g, int b);

    static native void SetSpaceBefore(long handle, double spaceBefore);

    static native double GetSpaceBefore(long handle);

    static native void SetSpaceAfter(long handle, double spaceAfter);

    static native double GetSpaceAfter(long handle);

    static native void SetJustificationMode(long handle, int justificationMode);

    static native int GetJustificationMode(long handle);

    /**
     * Set once in the constructor and never freed by this class.
     */
    private long handle;
}
