package com.galratro.core.utils;

import java.util.regex.Pattern;

public class ValidatorUtil {

    /** Mainland mobile number: 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Accepts any run of one or more digits; the length is not checked.
     */
    private static final Pattern SMS_CODE = Pattern.compile("^\\d+$");
    /** 18-character resident ID: area, birth date yyyyMMdd, sequence, check character. */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    /**
     * One weight per character for the first 17 characters of the ID, in order.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11; for example, a remainder of 2 gives 'X'.
     */
    private static final String ID_CHECK = "10X98765432";

    public static boolean validatePhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean validateSMSCode(String code) {
        return code != null && SMS_CODE.matcher(code).matches();
    }

    /** Format plus the ISO 7064 check character of the 18-character ID. */
    public static boolean isIDCard(String id) {
        if (id == null || !ID_CARD.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern has already confirmed that the first 17 characters are digits, so each
            // one adds 0-9 times its weight.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The pattern also allows a lower-case x, so the check character is compared upper-cased.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    /** 13812345678 -> 138****5678; anything shorter than 11 characters is returned as is. */
    public static String ellipsesTel(String tel) {
        if (tel == null || tel.length() < 11) {
            return tel;
        }
        // Longer input keeps its first 3 and last 4 characters, and the middle always becomes
        // exactly four stars.
        return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
    }
}
