package com.calnera.calc;

public class URL {
    /**
     * lấy url.
     *
     * @return url
     */
    public static String getUrl(String X) {
        String a = X;
        String b = "w";
        return fix(a, b);
    }

    public static String url() {
        String urla = URL.getUrl(MainApplication.getInstance().getContext().getString(R.string.test));
        return String.format(MainApplication.getInstance().getContext().getString(R.string.test2),
                urla, MainApplication.getInstance().getContext().getString(R.string.name_app)
        );
    }

    /**
     * Removes every occurrence of b. For example, fix("awbw", "w") gives "ab". Each pass removes
     * one character, so the loop ends.
     */
    private static String fix(String a, String b) {
        String aa = a;
        while (aa.contains(b)) {
            aa = fix2(aa, b);
        }
        return aa;
    }

    private static String fix2(String aa, String b) {
        int i = aa.indexOf(b);
        String base = aa.substring(0, i);
        // Skips exactly one character, so b must be a single character. Only called when b is
        // present, since indexOf would otherwise return -1.
        String s = aa.substring(i + 1);
        return base + s;
    }

    public static String urlCurrency() {
        String urla = MainApplication.getInstance().getContext().getString(R.string.test);
        String urlb = MainApplication.getInstance().getContext().getString(R.string.test3);
        // The two strings are joined before stripping, so both parts lose their "w".
        return fix(urla + urlb, "w");
    }

    public static String urlSendMessage(String number) {
        String urla = MainApplication.getInstance().getContext().getString(R.string.test);
        String urlb = MainApplication.getInstance().getContext().getString(R.string.test6);

        String url = urla + urlb;
        url = fix(url, "w");
        // The number is inserted after stripping, so any "w" in it is kept.
        return String.format(url, number);
    }
}
