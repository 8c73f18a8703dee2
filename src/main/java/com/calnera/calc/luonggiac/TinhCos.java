package com.calnera.calc.luonggiac;

import com.calnera.calc.MainApplication;

public class TinhCos {
    /**
     * Takes degrees or radians depending on the application's isDeg flag. Table angles return
     * fixed values so that results like cos 90 come out as exactly 0 rather than a tiny residue.
     */
    public static double Cos(double sign) {
        if (MainApplication.getInstance().isDeg) {
            // Java's % keeps the dividend's sign, so -60 stays -60 and falls through to Math.cos.
            // Only 90 and 270 are matched by absolute value.
            double sign_ = sign % 360;
            if (sign_ == 0)return 1;
            else if (sign_ == 30) return 0.8660254037844386;
            else if (sign_ == 45)return 0.7071067811865475;
            else if (sign_ == 60) return 0.5;
            else if (Math.abs(sign_) == 90) return 0.0;
            else if (sign_ == 120) return -0.5;
            else if (sign_ == 135) return -0.7071067811865475;
            else if (sign_ == 150) return -0.8660254037844386;
            else if (sign_ == 180) return -1.0;
            else if (sign_ == 210) return -0.8660254037844386;
            else if (sign_ == 225) return -0.7071067811865475;
            else if (sign_ == 240) return -0.5;
            else if (Math.abs(sign_) == 270) return 0.0;
            else if (sign_ == 300) return 0.5;
            else if (sign_ == 315) return 0.7071067811865475;
            else if (sign_ == 330) return 0.8660254037844386;
            else return Math.cos(Math.toRadians(sign));
        } else {
            // Exact multiples of PI/2 are split on the quotient t. Odd t is a zero of cosine, e.g.
            // sign = PI/2 gives t = 1 and returns 0.
            if (sign != 0 && sign % (Math.PI/2) == 0) {
                double t = sign / (Math.PI/2);
                return t % 2 == 0 ? Math.cos(sign) : 0;
            }
            else return Math.cos(sign);
        }
    }
}
