/*
 * Computes cosine in the unit mode set by the global MainApplication isDeg flag. In degrees, the
 * remainder mod 360 is matched against a table of exact values for multiples of 30 and 45, and any
 * other angle is converted to radians and passed to Math.cos. In radians, exact multiples of PI/2
 * are handled separately before Math.cos.
 */
package com.calnera.calc.luonggiac;

import com.calnera.calc.MainApplication;

public class TinhCos {
    public static double Cos(double angle) {
        if (MainApplication.getInstance().isDeg) {
            // Java's % keeps the sign of angle, so 390 gives 30 and hits the table, while -30
            // gives -30; among negatives only -90 and -270 match, and every other angle falls
            // through to Math.cos.
            double reduced = angle % 360;
            if (reduced == 0)return 1;
            else if (reduced == 30) return 0.8660254037844386;
            else if (reduced == 45)return 0.7071067811865475;
            else if (reduced == 60) return 0.5;
            else if (Math.abs(reduced) == 90) return 0.0;
            else if (reduced == 120) return -0.5;
            else if (reduced == 135) return -0.7071067811865475;
            else if (reduced == 150) return -0.8660254037844386;
            else if (reduced == 180) return -1.0;
            else if (reduced == 210) return -0.8660254037844386;
            else if (reduced == 225) return -0.7071067811865475;
            else if (reduced == 240) return -0.5;
            else if (Math.abs(reduced) == 270) return 0.0;
            else if (reduced == 300) return 0.5;
            else if (reduced == 315) return 0.7071067811865475;
            else if (reduced == 330) return 0.8660254037844386;
            else return Math.cos(Math.toRadians(angle));
        } else {
            // Exact multiples of PI/2 are split on the quotient t. Odd t is a zero of cosine, e.g.
            // angle = PI/2 gives t = 1 and returns 0.
            if (angle != 0 && angle % (Math.PI/2) == 0) {
                double t = angle / (Math.PI/2);
                return t % 2 == 0 ? Math.cos(angle) : 0;
            }
            else return Math.cos(angle);
        }
    }
}
