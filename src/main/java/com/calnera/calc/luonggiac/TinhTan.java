package com.calnera.calc.luonggiac;

import com.calnera.calc.MainApplication;

public class TinhTan {
    public static double Tan(double sign) {
        if (MainApplication.getInstance().isDeg) {
            // Tangent repeats every 180 degrees, so 225 reduces to 45 and returns 1.0. The
            // remainder is never 180 itself.
            double sign_ = sign % 180;
            if (sign_ == 0)return 0;
            else if (sign_ == 30) return 0.5773502691896257;
            else if (sign_ == 45)return 1.0;
            else if (sign_ == 60) return 1.7320508075688772;
            else if (sign_ == 90) throw new IllegalStateException("tan = 90");
            else if (sign_ == 120) return -1.7320508075688772;
            else if (sign_ == 135) return -1.0;
            else if (sign_ == 150) return -0.5773502691896257;
            else if (sign_ == 180) return 0.0;
            else  return Math.tan(Math.toRadians(sign));
        } else  {
            // Exact multiples of PI return 0 instead of Math.tan's small residue.
            if (sign%Math.PI == 0) return 0;
            else return Math.tan(sign);
        }
    }
}
