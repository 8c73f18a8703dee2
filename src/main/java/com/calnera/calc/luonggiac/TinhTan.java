/*
 * Computes tangent in the mode set by the global isDeg flag: degrees are reduced mod 180 and
 * matched to exact values, and other angles use Math.tan in radians.
 */
package com.calnera.calc.luonggiac;

import com.calnera.calc.MainApplication;

public class TinhTan {
    public static double Tan(double angle) {
        if (MainApplication.getInstance().isDeg) {
            // Reducing mod 180 maps 270 to 90, and a remainder of 90 throws IllegalStateException
            // instead of returning a value, so callers must handle it.
            double reduced = angle % 180;
            if (reduced == 0)return 0;
            else if (reduced == 30) return 0.5773502691896257;
            else if (reduced == 45)return 1.0;
            else if (reduced == 60) return 1.7320508075688772;
            else if (reduced == 90) throw new IllegalStateException("tan = 90");
            else if (reduced == 120) return -1.7320508075688772;
            else if (reduced == 135) return -1.0;
            else if (reduced == 150) return -0.5773502691896257;
            else if (reduced == 180) return 0.0;
            else  return Math.tan(Math.toRadians(angle));
        } else  {
            if (angle%Math.PI == 0) return 0;
            else return Math.tan(angle);
        }
    }
}
