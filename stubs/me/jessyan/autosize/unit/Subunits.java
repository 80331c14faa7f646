// Stand-in for the AndroidAutoSize library's Subunits: the less common unit layouts may be sized in.
package me.jessyan.autosize.unit;

/**
 * Lacks the IN and MM units that the library's Subunits also defines.
 */
public enum Subunits {
    NONE,
    PT
}
