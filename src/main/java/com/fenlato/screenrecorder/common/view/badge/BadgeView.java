/*
 * A badge widget built as a FrameLayout that inflates a layout holding an icon and a text label
 * and then recolors them. The constructor starts from the theme's primary color and blue text,
 * then applies the two XML attributes through setBadgeColor and setBadgeTextColor. setBadgeColor
 * copies the GradientDrawables of the icon image and the label background, tints the copies and
 * sets them as backgrounds. setBadgeTextColor changes the label's text color. Both setters do
 * nothing when the new color equals the stored one, and every view access is guarded against a
 * missing child.
 */
package com.fenlato.screenrecorder.common.view.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.common.R$styleable;

public final class BadgeView extends FrameLayout {

    public int badgeColor;
    public int badgeTextColor;
    public final ImageView badgeIcon;
    public final TextView badgeText;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        
        // These defaults are stored without touching the views; the label and backgrounds change
        // only when a setter receives a different value.
        badgeColor = ContextCompat.getColor(context, R.color.colorPrimary);
        badgeTextColor = Color.BLUE;
        
        LayoutInflater.from(context).inflate(R.layout.common_badge_view, this, true);
        
        this.badgeIcon = (ImageView) findViewById(R.id.badge_icon);
        this.badgeText = (TextView) findViewById(R.id.badge_text);
        
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R$styleable.badgeViewStyleable);
            
            // When an attribute is absent, getColor returns the stored default, so the setter sees
            // no change and returns early. The backgrounds then stay as inflated, and the label
            // keeps its layout color even though getBadgeTextColor reports blue.
            setBadgeColor(typedArray.getColor(0, badgeColor));
            setBadgeTextColor(typedArray.getColor(1, badgeTextColor));
            
            // The TypedArray must be released after the last read; reading from it afterwards is
            // not allowed.
            typedArray.recycle();
        }
    }

    public final int getBadgeColor() {
        return this.badgeColor;
    }

    public final void setBadgeColor(int i) {
        if (i != this.badgeColor) {
            this.badgeColor = i;
            
            // Tint a copy of the icon's drawable and use it as the icon background
            if (this.badgeIcon != null) {
                Drawable drawable = this.badgeIcon.getDrawable();
                GradientDrawable gradientDrawable = drawable instanceof GradientDrawable ? (GradientDrawable) drawable : null;
                
                if (gradientDrawable != null) {
                    // newDrawable builds a separate instance and mutate gives it its own state, so
                    // setColor does not recolor other drawables loaded from the same resource.
                    Drawable.ConstantState constantState = gradientDrawable.getConstantState();
                    Drawable newDrawable = constantState != null ? constantState.newDrawable() : null;
                    Drawable mutate = newDrawable != null ? newDrawable.mutate() : null;
                    GradientDrawable mutableGradient = mutate instanceof GradientDrawable ? (GradientDrawable) mutate : null;
                    
                    if (mutableGradient != null) {
                        mutableGradient.setColor(i);
                        this.badgeIcon.setBackground(mutableGradient);
                    }
                }
            }
            
            // Update badge text
            if (this.badgeText != null) {
                // Applies the same copy-and-tint as for the icon to the label's current
                // background; a background that is not a GradientDrawable is left unchanged.
                Drawable background = this.badgeText.getBackground();
                GradientDrawable gradientDrawable2 = background instanceof GradientDrawable ? (GradientDrawable) background : null;
                
                if (gradientDrawable2 != null) {
                    Drawable.ConstantState constantState2 = gradientDrawable2.getConstantState();
                    Drawable newDrawable2 = constantState2 != null ? constantState2.newDrawable() : null;
                    Drawable mutate2 = newDrawable2 != null ? newDrawable2.mutate() : null;
                    GradientDrawable mutableGradient2 = mutate2 instanceof GradientDrawable ? (GradientDrawable) mutate2 : null;
                    
                    if (mutableGradient2 != null) {
                        mutableGradient2.setColor(i);
                        this.badgeText.setBackground(mutableGradient2);
                    }
                }
            }
        }
    }

    public final int getBadgeTextColor() {
        return this.badgeTextColor;
    }

    public final void setBadgeTextColor(int i) {
        if (i != this.badgeTextColor) {
            this.badgeTextColor = i;
            
            if (this.badgeText != null) {
                this.badgeText.setTextColor(i);
            }
        }
    }

    /**
     * The size is in raw pixels. For example, 24f stays 24 px at any screen density.
     */
    public final void setBadgeTextSize(float size) {
        if (this.badgeText != null) {
            this.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
