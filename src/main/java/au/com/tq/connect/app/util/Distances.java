/*
 * Turns a distance string of kilometres, with an optional part after a dot, into readable text in
 * kilometres or metres, full or abbreviated. The string is split on the dot: one part is whole
 * kilometres, and two parts are kilometres and metres. Any other count, an empty string or a
 * single zero gives empty text. Full unit names get an s unless the number is exactly one.
 */
package au.com.tq.connect.app.util;

import android.text.TextUtils;

import au.com.tq.connect.common.android.util.Lists;

import java.util.List;

public final class Distances {
    private Distances() { }

    public static String getReadableValue(String value) {
        return getReadableValue(value, false);
    }

    public static String getReadableValue(String value, boolean isAbbreviated) {
        String result;

        if (TextUtils.isEmpty(value)) {
            result = "";

        } else {
            List<String> values = Lists.from(value.split("\\."));

            switch (values.size()) {
                case 1: {
                    // Integer.parseInt throws NumberFormatException for parts that aren't digits.
                    int kms = Integer.parseInt(values.get(0));
                    result = kms == 0 ? "" : String.format("%s %s%s",
                            values.get(0),
                            getUnitDescription("KMS", isAbbreviated),
                            isAbbreviated ? "" : addPlural(Integer.parseInt(values.get(0))));
                } break;

                case 2: {
                    int kms = Integer.parseInt(values.get(0));
                    int metres = Integer.parseInt(values.get(1));
                    // With whole kilometres the metres are rounded to tenths: 2.450 gives 2.5
                    // kilometres, 2.960 rolls over to 3 kilometres, and 2.030 gives 2 kilometres.
                    if (kms != 0) {
                        // Roll over to the next kilometre if the tenths round to 10
                        if (Math.round(metres / 100.0f) == 10) {
                            ++kms;
                            metres = 0;
                        }
                        result = Math.round(metres / 100.0f) > 0
                                ? String.format("%d.%d %s%s", kms, Math.round(metres / 100.0f), getUnitDescription("KMS", isAbbreviated), isAbbreviated ? "" : "s") // Always plural with a fraction
                                : String.format("%d %s%s", kms, getUnitDescription("KMS", isAbbreviated), isAbbreviated ? "" : addPlural(kms));
                    } else {
                        // Under one kilometre the metres print as they are; 0.350 gives 350
                        // metres.
                        result = String.format("%d %s%s", metres, getUnitDescription("MTR", isAbbreviated), isAbbreviated ? "" : addPlural(metres));
                    }
                } break;

                default:
                    result = "";
            }
        }

        return result;
    }

    public static String getUnitDescription(String unit, boolean isAbbreviated) {
        String result;

        switch (unit) {
            case "KMS":
                result = isAbbreviated ? "km" : "kilometre";
                break;

            case "MTR":
                result = isAbbreviated ? "m" : "metre";
                break;

            // Unknown units give an empty string.
            default:
                result = "";
        }

        return result;
    }

    private static String addPlural(int value) {
        return value == 1 ? "" : "s";
    }
}
