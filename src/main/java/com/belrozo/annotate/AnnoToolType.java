/*
 * Lists the tools the annotation session can hold. AnnoToolbar groups PEN, MULTI_FLAT_PEN and
 * HIGHLIGHTER under its pen button and the three AUTO shapes under its shape button.
 */
package com.belrozo.annotate;

/**
 * The annotation tools the toolbar's pickers offer (NONE: no tool, drawing is off).
 */
public enum AnnoToolType {
    ANNO_TOOL_TYPE_NONE,
    ANNO_TOOL_TYPE_PEN,
    ANNO_TOOL_TYPE_MULTI_FLAT_PEN,
    ANNO_TOOL_TYPE_HIGHLIGHTER,
    ANNO_TOOL_TYPE_AUTO_LINE,
    ANNO_TOOL_TYPE_AUTO_RECTANGLE,
    ANNO_TOOL_TYPE_AUTO_ELLIPSE
}
