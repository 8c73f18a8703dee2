package com.calnera.calc.luonggiac;

import com.calnera.calc.MainApplication;

public class TinhSin {
    public static double Sin(double sign) {
        if (MainApplication.getInstance().isDeg) {
            // The remainder keeps the input's sign, so -390 becomes -30 and is computed by
            // Math.sin. Among negatives, only -180 is matched.
            double sign_ = sign % 360;
            if (sign_ == 0)return 0;
            else if (sign_ == 30) return 0.5;
            else if (sign_ == 45)return 0.7071067811865475;
            else if (sign_ == 60) return 0.8660254037844386;
            else if (sign_ == 90) return 1.0;
            else if (sign_ == 120) return 0.8660254037844386;
            else if (sign_ == 135) return 0.7071067811865475;
            else if (sign_ == 150) return 0.5;
            else if (Math.abs(sign_) == 180) return 0.0;
            else if (sign_ == 210) return -0.5;
            else if (sign_ == 225) return -0.7071067811865475;
            else if (sign_ == 240) return -0.8660254037844386;
            else if (sign_ == 270) return -1.0;
            else if (sign_ == 300) return -0.8660254037844386;
            else if (sign_ == 315) return -0.7071067811865475;
            else if (sign_ == 330) return -0.5;
            else  return Math.sin(Math.toRadians(sign));
        } else  {
            // Exact multiples of the double PI return 0. Math.sin(Math.PI) alone gives about
            // 1.22e-16.
            if (sign%Math.PI == 0) return 0;
            else return Math.sin(sign);
        }
    }
}
