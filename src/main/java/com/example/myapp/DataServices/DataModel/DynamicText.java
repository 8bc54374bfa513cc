/*
 * Holds a text style read from JSON by Jackson (color, font file URL and weight, italic flag,
 * letter spacing, rotation, size, shadow and translation) and applies it to an Android TextView.
 * Unset values are marked by sentinels: Integer.MAX_VALUE for translation, -1 for shadow radius,
 * -5 for rotation, and 0 or null elsewhere. apply changes only the values the JSON gave.
 * storeDefaults must run before apply to capture the view's own look once, and restoreDefaults
 * puts that look back; restoreDefaults does nothing if storeDefaults never ran. apply sets color,
 * shadow, rotation and spacing and starts the font load at once, while translation and size wait
 * for a posted runnable that can see the parent's laid-out size.
 */
package com.example.myapp.DataServices.DataModel;

import Log2.DateTextFormatter;
import Log2.Logger;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.os.Build;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.AppPreferences;
import com.example.myapp.MyApplication;
import com.example.myapp.Shared.AutoResizeTextView;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

import net.egsltd.lib.CacheNames;

public class DynamicText implements Serializable {
    private String colorHexCode;
    private String shadowColorHexCode;
    private String fontUrl;
    private float letterSpacing;
    /**
     * -5 is the default, and apply leaves the view's rotation alone while the value is still -5.
     */
    private float rotation = -5;
    private int textSizeSp;
    /**
     * 400 is the default weight; applyTypefaceFromFile changes weight or style only when the
     * weight differs from 400 or italic is set.
     */
    private int fontWeight = 400;
    /**
     * A negative value means no radius was given, so apply keeps the view's current shadow radius
     * unless this is 0 or more.
     */
    private float shadowRadiusDp = -1;
    private float shadowDxDp = 0;
    private float shadowDyDp = 0;
    private boolean isFontItalic;
    /**
     * Integer.MAX_VALUE means not set, and apply moves the view only on an axis whose value was
     * given.
     */
    private int translateX = Integer.MAX_VALUE;
    private int translateY = Integer.MAX_VALUE;
    /**
     * cache value after once calculated
     */
    private float squaredParentSize;
    /**
     * Set by the first storeDefaults call; it blocks a second capture and lets restoreDefaults
     * run.
     */
    private transient boolean defaultsStored;
    private transient Typeface defaultTypeface;
    private transient ColorStateList defaultTextColors;
    private float defaultShadowRadius;
    private float defaultShadowDx;
    private float defaultShadowDy;
    private int defaultShadowColor;
    private float defaultRotation;
    private float defaultTranslationX;
    private float defaultTranslationY;
    private float defaultLetterSpacing;
    private float defaultTextSize;
    /**
     * The auto-size values stay 0 unless the view was an AutoResizeTextView when storeDefaults
     * ran.
     */
    private int defaultAutoSizeMinTextSize;
    private int defaultAutoSizeMaxTextSize;
    private int defaultAutoSizeStepGranularity;
    private int defaultAutoSizeTextType;

    /**
     * Builds a typeface from a cached font file and sets it on the view, on Android Q and later
     * only; on lower versions it does nothing. On any failure the typeface the view had before is
     * put back and the error is reported.
     */
    private void applyTypefaceFromFile(TextView textView, File fontFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Typeface previousTypeface = textView.getTypeface();
            try {
                final Font.Builder builder = new Font.Builder(fontFile);
                if (fontWeight != 400) {
                    builder.setWeight(fontWeight);
                }
                Typeface typeface = Typeface.createFromFile(builder.build().getFile());
                // Weight 400 and upright keep the file's own typeface; any other weight or italic
                // makes Typeface.create derive one, for example weight 700 italic.
                if (fontWeight != 400 || isFontItalic) {
                    typeface = Typeface.create(typeface, fontWeight, isFontItalic);
                }
                textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
                textView.setTypeface(typeface);
                Logger.log("saveToFile", "url: " + fontUrl + " weight: " + textView.getTypeface().getWeight() + " isItalic? " + textView.getTypeface().isItalic());
            } catch(Throwable e) {
                // Only this exception type makes apply skip the font later; other errors leave the
                // file and its size record, so the next apply tries the same file again.
                if (e instanceof IndexOutOfBoundsException) {
                    // mark the font file as broken so it is not loaded again
                    AppPreferences.getPreferences().edit().putLong(fontUrl, -1L).apply();
                    fontFile.delete();
                }
                textView.setTypeface(previousTypeface);
                ErrorReporter.report(e);
            }
        }
    }

    public String getColorHexCode() {
        return colorHexCode;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getRotation() {
        return rotation;
    }

    public String getShadowColorHexCode() {
        return shadowColorHexCode;
    }

    public float getShadowDx() {
        return shadowDxDp;
    }

    public float getShadowDy() {
        return shadowDyDp;
    }

    public float getShadowRadiusDp() {
        return shadowRadiusDp;
    }

    public int getTextSizeSp() {
        return textSizeSp;
    }

    /**
     * Hashes the same style fields that equals compares. The cached parent size and the stored
     * defaults are left out, so two instances with the same JSON values are equal whatever views
     * they were applied to.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fontUrl, colorHexCode, shadowColorHexCode, letterSpacing, rotation, textSizeSp, fontWeight, shadowRadiusDp, shadowDxDp, shadowDyDp, translateX, translateY, isFontItalic);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DynamicText that = (DynamicText) o;

        return letterSpacing == that.letterSpacing && rotation == that.rotation && textSizeSp == that.textSizeSp
                && fontWeight == that.fontWeight && shadowRadiusDp == that.shadowRadiusDp
                && shadowDxDp == that.shadowDxDp && shadowDyDp == that.shadowDyDp && translateX == that.translateX
                && translateY == that.translateY && isFontItalic == that.isFontItalic
                && Objects.equals(fontUrl, that.fontUrl) && Objects.equals(colorHexCode, that.colorHexCode)
                && Objects.equals(shadowColorHexCode, that.shadowColorHexCode);
    }

    @JsonProperty("color")
    public void setColorHexCode(String colorHexCode) {
        this.colorHexCode = colorHexCode;
    }

    /**
     * Only "italic" sets the flag; any other value, null included, leaves it as it was, so parsing
     * never clears it.
     */
    @JsonProperty("font_style")
    public void setFontStyle(String fontStyle){
        if("italic".equals(fontStyle)) {
            this.isFontItalic = true;
        }
    }

    @JsonProperty("font_url")
    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    @JsonProperty("font_weight")
    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    @JsonProperty("letter_spacing")
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    @JsonProperty("rotation")
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * findPath searches the whole subtree for each key, and a missing key gives a missing node, so
     * asText or asDouble returns the current value and that part stays unchanged. For example
     * {"c":"#000000","r":3} sets color and radius and keeps both offsets.
     */
    @JsonProperty("shadow")
    public void setShadow(JsonNode jsonNode) {
        shadowColorHexCode = jsonNode.findPath("c").asText(shadowColorHexCode);
        shadowRadiusDp = (float) jsonNode.findPath("r").asDouble(shadowRadiusDp);
        shadowDxDp = (float) jsonNode.findPath("x").asDouble(shadowDxDp);
        shadowDyDp = (float) jsonNode.findPath("y").asDouble(shadowDyDp);
    }

    @JsonProperty("shadow_color")
    public void setShadowColorHexCode(String shadowColorHexCode) {
        this.shadowColorHexCode = shadowColorHexCode;
    }

    /**
     * The flat int setters and the nested shadow object write the same fields, so whichever key
     * Jackson meets last wins.
     */
    @JsonProperty("shadow_x")
    public void setShadowDx(int shadowDx) {
        shadowDxDp = shadowDx;
    }

    @JsonProperty("shadow_y")
    public void setShadowDy(int shadowDy) {
        shadowDyDp = shadowDy;
    }

    @JsonProperty("shadow_radius")
    public void setShadowRadiusDp(int shadowRadiusDp) {
        this.shadowRadiusDp = shadowRadiusDp;
    }

    @JsonProperty("text_size")
    public void setTextSizeSp(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    /**
     * Uses the same fallback as setShadow: a missing x or y keeps the current value, which stays
     * Integer.MAX_VALUE unless translate_x or translate_y set one.
     */
    @JsonProperty("translate")
    public void setTranslate(JsonNode jsonNode) {
        translateX = jsonNode.findPath("x").asInt(translateX);
        translateY = jsonNode.findPath("y").asInt(translateY);
    }

    @JsonProperty("translate_x")
    public void setTranslateX(int translateX) {
        this.translateX = translateX;
    }

    @JsonProperty("translate_y")
    public void setTranslateY(int translateY) {
        this.translateY = translateY;
    }

    /**
     * Applies the style and pads the text with one space on each side.
     */
    public void apply(TextView textView) {
        this.apply(textView, true);
    }

    /**
     * Stores the parent's width as the size basis whenever it is positive; the measured height is
     * used only while no size has been found yet. A width of 0 before layout leaves the cached
     * value, so a size found on an earlier call is kept. The parent must be a View, or the cast
     * throws.
     */
    private void calculate(TextView textView) {
        final int parentWidth = ((View)textView.getParent()).getWidth();
        if (parentWidth > 0) {
            squaredParentSize = parentWidth;
        }
        if (squaredParentSize == 0) { // use height
            final int parentHeight = ((View)textView.getParent()).getMeasuredHeight();
            if (parentHeight > 0) {
                squaredParentSize = parentHeight;
            }
        }
    }

    /**
     * Applies every set style value to the view and ignores a null view. Each call with
     * hasSpaceAdded true pads the text again, so two calls give two spaces on each side.
     */
    public void apply(TextView textView, boolean hasSpaceAdded) {
        if(textView != null) {
            calculate(textView);
            // Posting gives the parent a chance to finish layout, so calculate can find a nonzero
            // size before translation is worked out. All the code below the post runs first.
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calculate(textView);
                    // translate values are relative to a parent size of 206 units
                    if (translateX != Integer.MAX_VALUE) {
                        // Example: translateX 103 with a 412-pixel parent gives 412 * 103 / 206 =
                        // 206 pixels. While no parent size is known the product is 0 and the view
                        // stays in place.
                        final float translationX = squaredParentSize * translateX / 206f;
                        textView.setTranslationX(translationX);
                    }
                    if (translateY != Integer.MAX_VALUE) {
                        final float translationY = squaredParentSize * translateY / 206f;
                        textView.setTranslationY(translationY);
                    }

                    if (textView instanceof AutoResizeTextView) {
                        Logger.log("DynamicText", "textSizeSp: " + textSizeSp);
                        if (textSizeSp > 0) {
                            // Example: textSizeSp 24 gives (int) 16.008 = 16 sp as the maximum and
                            // 6 sp as the minimum; with scaledDensity 2 that is 12 to 32 px in
                            // 1-px steps, the last argument 0 being TypedValue.COMPLEX_UNIT_PX.
                            // textSizeSp 9 gives 6, which is raised to the floor of 7.
                            final int finalTextSize = (int)(0.667f * textSizeSp);
                            final int finalMaxTextSize = finalTextSize < 7 ? 7 : finalTextSize;
                            final int finalMinTextSize = 6;
                            int minTextSizePx = Math.round(finalMinTextSize * textView.getResources().getDisplayMetrics().scaledDensity);
                            int maxTextSizePx = Math.round(finalMaxTextSize * textView.getResources().getDisplayMetrics().scaledDensity);
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSizePx, maxTextSizePx, 1, 0);
                        } else {
                            // Without a size, the view's own auto-size range from storeDefaults is
                            // put back.
                            restoreAutoSize(textView);
                        }
                    }

                    if (textSizeSp > 0) {
                        // The scaled size is converted once with font scaling and once without,
                        // and the mean is used, so a larger system font grows the text by half as
                        // much. Example: 16.008 with density 2 and scaledDensity 3 gives 48.024
                        // and 32.016 px, which average to 40.02 px.
                        float pixelFromSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                0.667f * textSizeSp,
                                textView.getResources().getDisplayMetrics());
                        float pixelFromDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.667f * textSizeSp, textView.getResources().getDisplayMetrics());
                        // use average
                        float targetFontSizeInPixels = (pixelFromSp + pixelFromDp) / 2f;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetFontSizeInPixels);
                    }

                    // Visibility is set to VISIBLE after translation and size, whatever it was
                    // before.
                    textView.setVisibility(View.VISIBLE);
                    textView.requestLayout();
                    textView.getParent().requestLayout();
                }
            }, 0L);

            // Fonts load only on Android Q and later. The cached file is named from the URL, and
            // preferences keep the expected byte size under the URL itself.
            if (fontUrl != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final String cacheFileName = CacheNames.toFileName(fontUrl);

                final File fontFile = new File(MyApplication.getInstance().getCacheDir(), cacheFileName);

                // This is 0 when no size was recorded. No file over the 5,000-byte floor matches
                // 0, so that case always downloads.
                final long expectedFileSize = AppPreferences.getPreferences().getLong(fontUrl, 0);
                // -1 marks a font file that failed to load
                if(expectedFileSize != -1) {
                    // The file is used only if it is over 5,000 bytes and its length equals the
                    // recorded size. Otherwise DateTextFormatter.download gets the URL, the same
                    // file and a callback that calls applyTypefaceFromFile.
                    if(fontFile.length() > 5_000L && fontFile.length() == expectedFileSize) {
                        Logger.log("saveToFile", "setting typeface. fontUrl: " + fontUrl + " expectedFileSize: " + expectedFileSize);
                        applyTypefaceFromFile(textView, fontFile);
                    } else {
                        Logger.log("saveToFile", "saving typeface. fontUrl: " + fontUrl + " expectedFileSize: " + expectedFileSize);
                        DateTextFormatter.download(fontUrl, fontFile, () -> applyTypefaceFromFile(textView, fontFile));
                    }
                }
            }

            // A color string that Color.parseColor can't read, such as "red1", throws
            // IllegalArgumentException; the error is reported and the view keeps its color.
            if (colorHexCode != null) {
                try {
                    textView.setTextColor(Color.parseColor(colorHexCode));
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }

            // Each shadow part keeps the view's current value unless it was set; a set value goes
            // through dpToPx and is halved. An offset of 0 counts as not set, so a JSON offset of
            // 0 keeps the view's offset.
            float shadowRadius = textView.getShadowRadius();
            if (shadowRadiusDp >= 0) {
                shadowRadius = DateTextFormatter.dpToPx(shadowRadiusDp) / 2f;
            }
            float shadowDxValue = textView.getShadowDx();
            if (shadowDxDp != 0) {
                shadowDxValue = DateTextFormatter.dpToPx(shadowDxDp) / 2f;
            }
            float shadowDyValue = textView.getShadowDy();
            if (shadowDyDp != 0) {
                shadowDyValue = DateTextFormatter.dpToPx(shadowDyDp) / 2f;
            }
            // With a color, the shadow is replaced in one call, and a bad color string is reported
            // while the shadow stays as it was. Without a color, the view's current shadow color
            // is reused.
            if (shadowColorHexCode != null) {
                try {
                    textView.setShadowLayer(shadowRadius,
                            shadowDxValue,
                            shadowDyValue,
                            Color.parseColor(shadowColorHexCode));
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            } else if (shadowRadius > 0 || textView.getShadowRadius() >= 0) {
                textView.setShadowLayer(shadowRadius,
                        shadowDxValue,
                        shadowDyValue,
                        textView.getShadowColor());
            }

            if (rotation != -5) {
                textView.setRotation(rotation);
            }

            // Example: 16 gives 16 * 0.0624 = 0.9984 em; 0 leaves the view's spacing as it is.
            if (letterSpacing != 0) {
                textView.setLetterSpacing(
                        letterSpacing * 0.0624f
                );
            }

            if (hasSpaceAdded) {
                textView.setText(" " + textView.getText() + " ");
            }
        }
    }

    /**
     * Puts back the auto-size setup captured by storeDefaults, in pixels, since unit 0 is
     * TypedValue.COMPLEX_UNIT_PX. A valid uniform range (step above 0, min above 0, max above min)
     * is restored exactly. Otherwise a one-pixel range ending at the stored text size is used; for
     * example 36.5 px gives 35 to 36 px. With no stored size, the stored type is applied with
     * library defaults, and with nothing stored that type is 0, meaning no auto-size.
     */
    public void restoreAutoSize(TextView textView) {
        if (defaultAutoSizeTextType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM && defaultAutoSizeStepGranularity > 0 && defaultAutoSizeMinTextSize > 0 && defaultAutoSizeMaxTextSize > defaultAutoSizeMinTextSize) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, defaultAutoSizeMinTextSize, defaultAutoSizeMaxTextSize, defaultAutoSizeStepGranularity, 0);
        } else if(defaultTextSize > 0) {
            int maxAutoSizeTextSize = (int) defaultTextSize;
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, (int) (defaultTextSize - 1), maxAutoSizeTextSize, 1, 0);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, defaultAutoSizeTextType);
        }
    }

    /**
     * Undoes apply with the values storeDefaults captured, and does nothing if the view is null or
     * nothing was captured. Spaces that apply added to the text are not removed.
     */
    public void restoreDefaults(TextView textView) {
        if(textView != null && defaultsStored) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            // The size is set again after the posted runnable restores the auto-size range,
            // because changing that range can resize the text.
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreAutoSize(textView);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    textView.requestLayout();
                    textView.getParent().requestLayout();
                }
            }, 0L);
            textView.setTypeface(defaultTypeface);
            textView.setTextColor(defaultTextColors);
            textView.setShadowLayer(defaultShadowRadius, defaultShadowDx, defaultShadowDy, defaultShadowColor);
            textView.setRotation(defaultRotation);
            textView.setTranslationX(defaultTranslationX);
            textView.setTranslationY(defaultTranslationY);
            textView.setLetterSpacing(defaultLetterSpacing);
        }
    }

    /**
     * Captures the view's look on the first call only, so later calls, even with another view,
     * keep the first snapshot. It has to run before apply, because apply overwrites these
     * properties.
     */
    public void storeDefaults(TextView textView) {
        if(!defaultsStored) {
            defaultsStored = true;
            defaultTypeface = textView.getTypeface();
            defaultTextColors = textView.getTextColors();
            defaultShadowRadius = textView.getShadowRadius();
            defaultShadowDx = textView.getShadowDx();
            defaultShadowDy = textView.getShadowDy();
            defaultShadowColor = textView.getShadowColor();
            defaultRotation = textView.getRotation();
            defaultTranslationX = textView.getTranslationX();
            defaultTranslationY = textView.getTranslationY();
            defaultLetterSpacing = textView.getLetterSpacing();
            defaultTextSize = textView.getTextSize();
            // Other views leave the auto-size fields at 0, which sends restoreAutoSize to its
            // text-size branch.
            if (textView instanceof AutoResizeTextView) {
                defaultAutoSizeMinTextSize = TextViewCompat.getAutoSizeMinTextSize(textView);
                defaultAutoSizeMaxTextSize = TextViewCompat.getAutoSizeMaxTextSize(textView);
                defaultAutoSizeStepGranularity = TextViewCompat.getAutoSizeStepGranularity(textView);
                defaultAutoSizeTextType = TextViewCompat.getAutoSizeTextType(textView);
            }
        }
    }
}
