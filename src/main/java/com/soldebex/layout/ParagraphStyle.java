/*
 * Holds the justification enum that Paragraph converts to and from native codes.
 */
package com.soldebex.layout;

public class ParagraphStyle {
    public enum TextJustification {
        e_text_justification_invalid,
        e_text_justify_left,
        e_text_justify_right,
        e_text_justify_center
    }
}
