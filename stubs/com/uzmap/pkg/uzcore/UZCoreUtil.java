// Stand-in for the hybrid-app engine's SDK (not served by any registry): its colour, size and hash helpers.
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;
import android.graphics.Color;

import java.math.BigInteger;
import java.security.MessageDigest;

public class UZCoreUtil {

    /**
     * Reads #RGB, #RRGGBB, #AARRGGBB, rgb(r,g,b) and rgba(r,g,b,a) with a from 0 to 1. A string
     * it can't read gives 0, which is transparent.
     */
    public static int parseColor(String color) {
        try {
            String c = color.trim();
            if (c.startsWith("#")) {
                String hex = c.substring(1);
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
                if (hex.length() == 6) {
                    hex = "ff" + hex;
                }
                if (hex.length() != 8) {
                    return 0;
                }
                return (int) Long.parseLong(hex, 16);
            }
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int alpha = 255;
                if (c.startsWith("rgba(") && parts.length == 4) {
                    alpha = Math.round(Float.parseFloat(parts[3].trim()) * 255);
                } else if (!c.startsWith("rgb(") || parts.length != 3) {
                    return 0;
                }
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
