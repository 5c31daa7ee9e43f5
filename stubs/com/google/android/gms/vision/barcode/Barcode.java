/*
 * Stand-in for Google Mobile Vision (com.google.android.gms.vision), which no registry serves:
 * called members only. A barcode found in a frame: its text and its corners in the upright frame.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;

public class Barcode {

    public static final int ALL_FORMATS = 0;

    public String displayValue;

    public Point[] cornerPoints;
}
