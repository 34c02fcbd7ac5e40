/*
 * Typed accessors over the options dictionary mDict held by OptionsBase: each getter looks up a
 * key and falls back to a fixed default when the key is missing or null, and each setter writes
 * the key and returns this so calls can be chained. Colors are stored as single numbers, with the
 * inherited a overloads called on the way in and out; opacities are plain numbers and flags
 * booleans. The override of a() hands the dictionary's handle onward.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

public class TextDiffOptions extends OptionsBase {

    public TextDiffOptions() throws PDFNetException {
        super();
    }

    public TextDiffOptions(String data) throws PDFNetException {
        super(data);
    }
    @Override
    final long a() throws PDFNetException {
        return mDict.__GetHandle();
    }

    public ColorPt getColorA() throws PDFNetException {
        Obj obj = mDict.findObj("ColorA");
        // Fallback when ColorA is missing or holds null; only a value stored through setColorA
        // replaces it.
        double value = -1682873.0;
        if (obj != null && !obj.isNull()) {
            value = obj.getNumber();
        }
        return a(value);
    }

    public TextDiffOptions setColorA(ColorPt colorA) throws PDFNetException {
        // Stores the number that a(colorA) yields under ColorA, the key getColorA later reads.
        double value = a(colorA);
        mDict.putNumber("ColorA", value);
        return this;
    }

    public double getOpacityA() throws PDFNetException {
        // Opacities default to 0.5 for A and B and 0.8 for the extra-move color when unset; values
        // are stored as given, with no clamping to a range.
        double ret = 0.5;
        Obj obj = mDict.findObj("OpacityA");
        if (obj != null && !obj.isNull()) {
            ret = obj.getNumber();
        }
        return ret;
    }

    public TextDiffOptions setOpacityA(double opacityA) throws PDFNetException {
        mDict.putNumber("OpacityA", opacityA);
        return this;
    }

    public ColorPt getColorB() throws PDFNetException {
        Obj obj = mDict.findObj("ColorB");
        double value = -10688974.0;
        if (obj != null && !obj.isNull()) {
            value = obj.getNumber();
        }
        return a(value);
    }

    public TextDiffOptions setColorB(ColorPt colorB) throws PDFNetException {
        double value = a(colorB);
        mDict.putNumber("ColorB", value);
        return this;
    }

    public double getOpacityB() throws PDFNetException {
        double ret = 0.5;
        Obj obj = mDict.findObj("OpacityB");
        if (obj != null && !obj.isNull()) {
            ret = obj.getNumber();
        }
        return ret;
    }

    public TextDiffOptions setOpacityB(double opacityB) throws PDFNetException {
        mDict.putNumber("OpacityB", opacityB);
        return this;
    }

    public ColorPt getExtraMoveColor() throws PDFNetException {
        Obj obj = mDict.findObj("ExtraMoveColor");
        // Each color key has its own fallback number; only a value set by setExtraMoveColor
        // replaces this one.
        double value = -69040.0;
        if (obj != null && !obj.isNull()) {
            value = obj.getNumber();
        }
        return a(value);
    }

    public TextDiffOptions setExtraMoveColor(ColorPt extraMoveColor) throws PDFNetException {
        double value = a(extraMoveColor);
        mDict.putNumber("ExtraMoveColor", value);
        return this;
    }

    public double getExtraMoveOpacity() throws PDFNetException {
        double ret = 0.8;
        Obj obj = mDict.findObj("ExtraMoveOpacity");
        if (obj != null && !obj.isNull()) {
            ret = obj.getNumber();
        }
        return ret;
    }

    public TextDiffOptions setExtraMoveOpacity(double extraMoveOpacity) throws PDFNetException {
        mDict.putNumber("ExtraMoveOpacity", extraMoveOpacity);
        return this;
    }

    public boolean getCompareUsingZOrder() throws PDFNetException {
        // Flags follow the same pattern: unset CompareUsingZOrder and ExtraMoveHighlight read as
        // false, while unset ShowPlaceholders reads as true.
        boolean ret = false;
        Obj obj = mDict.findObj("CompareUsingZOrder");
        if (obj != null && !obj.isNull()) {
            ret = obj.getBool();
        }
        return ret;
    }

    public TextDiffOptions setCompareUsingZOrder(boolean compareUsingZOrder) throws PDFNetException {
        // Booleans go through putBool rather than mDict.putNumber, and the getters read them back
        // with getBool.
        putBool("CompareUsingZOrder", compareUsingZOrder);
        return this;
    }

    public boolean getExtraMoveHighlight() throws PDFNetException {
        boolean ret = false;
        Obj obj = mDict.findObj("ExtraMoveHighlight");
        if (obj != null && !obj.isNull()) {
            ret = obj.getBool();
        }
        return ret;
    }

    public TextDiffOptions setExtraMoveHighlight(boolean extraMoveHighlight) throws PDFNetException {
        putBool("ExtraMoveHighlight", extraMoveHighlight);
        return this;
    }

    public boolean getShowPlaceholders() throws PDFNetException {
        boolean ret = true;
        Obj obj = mDict.findObj("ShowPlaceholders");
        if (obj != null && !obj.isNull()) {
            ret = obj.getBool();
        }
        return ret;
    }

    public TextDiffOptions setShowPlaceholders(boolean showPlaceholders) throws PDFNetException {
        putBool("ShowPlaceholders", showPlaceholders);
        return this;
    }

    public TextDiffOptions addIgnoreZonesForPage(RectCollection ignoreZonesForPage, int pageNum) throws PDFNetException {
        // Callers give one-based page numbers but the zones are stored zero-based under
        // IgnoreZones, so pageNum 1 lands at index 0 and pageNum 3 at index 2.
        insertRectCollection("IgnoreZones", ignoreZonesForPage, pageNum - 1);
        return this;
    }
}
