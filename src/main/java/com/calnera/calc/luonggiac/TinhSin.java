/*
 * Computes sine in the mode set by the global isDeg flag. In degrees, remainders mod 360 at
 * multiples of 30 and 45 return exact table values, and anything else goes through Math.sin in
 * radians.
 */
package com.calnera.calc.luonggiac;

import com.calnera.calc.MainApplication;

public class TinhSin {
    public static double Sin(double angle) {
        if (MainApplication.getInstance().isDeg) {
            double reduced = angle % 360;
            if (reduced == 0)return 0;
            else if (reduced == 30) return 0.5;
            else if (reduced == 45)return 0.7071067811865475;
            else if (reduced == 60) return 0.8660254037844386;
            else if (reduced == 90) return 1.0;
            else if (reduced == 120) return 0.8660254037844386;
            else if (reduced == 135) return 0.7071067811865475;
            else if (reduced == 150) return 0.5;
            else if (Math.abs(reduced) == 180) return 0.0;
            else if (reduced == 210) return -0.5;
            else if (reduced == 225) return -0.7071067811865475;
            else if (reduced == 240) return -0.8660254037844386;
            else if (reduced == 270) return -1.0;
            else if (reduced == 300) return -0.8660254037844386;
            else if (reduced == 315) return -0.7071067811865475;
            else if (reduced == 330) return -0.5;
            else  return Math.sin(Math.toRadians(angle));
        } else  {
            // Any exact multiple of Math.PI, including 0, returns 0, whereas Math.sin(Math.PI)
            // alone would give about 1.22e-16.
            if (angle%Math.PI == 0) return 0;
            else return Math.sin(angle);
        }
    }
}
