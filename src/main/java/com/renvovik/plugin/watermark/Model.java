/*
 * Holds the options for one watermark request, built from a JSON object by parseJson, which fills
 * in defaults for absent keys and collects watermark texts only for the text type. The module
 * reads the options through the getters. The colour string is parsed to an int only when
 * getTextColor is called, and alignment names are reduced to one of nine accepted values. A width
 * or height of zero leaves the watermark picture unscaled. Every field is set once in the
 * constructor and never reassigned.
 */
package com.renvovik.plugin.watermark;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Model {

    private String imgPath;
    private List<String> watermarkTexts;
    private String align;
    private String textColor;
    private float textSize;
    private String watermarkPicture;
    private int alpha;
    private int width;
    private int height;

    public Model(String imgPath, List<String> watermarkTexts, String align, String textColor, float textSize, String watermarkPicture, int alpha, int width, int height) {
        this.imgPath = imgPath;
        this.watermarkTexts = watermarkTexts;
        this.align = align;
        this.textColor = textColor;
        this.textSize = textSize;
        this.watermarkPicture = watermarkPicture;
        this.alpha = alpha;
        this.width = width;
        this.height = height;
    }

    public static Model parseJson(JSONObject jsonObject, String watermarkType) {
        String imgPath = jsonObject.optString("imgPath");
        List<String> watermarkTexts = new ArrayList<>();
        if (watermarkType.equals("TextWatermark")) {
            // The array is looked up by key again on every pass. When the key is absent or not an
            // array, the loop runs zero times and leaves an empty list, which the text path
            // rejects. An element whose read throws is logged and skipped rather than failing the
            // whole parse.
            for (int i = 0; jsonObject.optJSONArray("watermarkTexts") != null && i < jsonObject.optJSONArray("watermarkTexts").length(); i++) {
                try {
                    watermarkTexts.add(jsonObject.optJSONArray("watermarkTexts").getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Defaults for absent keys are white text, size 12, alpha 200, and 0 for width and height.
        String textColor = jsonObject.optString("textColor", "#FFFFFF");
        float textSize = (float) jsonObject.optDouble("textSize", 12);
        String watermarkPicture = jsonObject.optString("watermarkPicture");
        String align = jsonObject.optString("watermarkAlign", "left_bottom");
        int alpha = jsonObject.optInt("alpha", 200);
        int width = jsonObject.optInt("watermarkWidth", 0);
        int height = jsonObject.optInt("watermarkHeight", 0);
        return new Model(imgPath, watermarkTexts, align, textColor, textSize, watermarkPicture, alpha, width, height);
    }

    public String getImgPath() {
        return imgPath;
    }

    public List<String> getWatermarkTexts() {
        return watermarkTexts;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string such as
     * "white!". The module's parsers catch it and report a failure.
     */
    public int getTextColor() {
        return Color.parseColor(textColor);
    }

    public float getTextSize() {
        return textSize;
    }

    public String getWatermarkPicture() {
        return watermarkPicture;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isNetworkLink() {
        return imgPath.startsWith("http://") || imgPath.startsWith("https://");
    }

    public String getAlign() {
        return getGravity();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Passes the nine accepted names through unchanged. Anything else, including a different case
     * such as "LEFT_TOP", becomes "left_bottom".
     */
    private String getGravity() {
        switch (align) {
            case "left_top":
                return "left_top";

            case "left_bottom":
                return "left_bottom";

            case "right_top":
                return "right_top";

            case "right_bottom":
                return "right_bottom";

            case "top_center":
                return "top_center";

            case "bottom_center":
                return "bottom_center";

            case "left_center":
                return "left_center";

            case "right_center":
                return "right_center";

            case "center":
                return "center";

            default:
                return "left_bottom";
        }
    }
}
