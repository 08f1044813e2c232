/*
 * Replaces a RelativeLayout already in an activity's view tree with a clickable layout that looks
 * like a standard Button. It takes over the old layout's children, layout params, position in the
 * parent and id. The setters find a child by id and update it when it has the expected view type,
 * and do nothing otherwise.
 */
package com.bb.corelib.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A RelativeLayout which behaves like a Button.
 * User could put whatever widget inside.
 * The children are made non-clickable so clicks go to this ImageTextButton.
 *
 */
public class ImageTextButton extends RelativeLayout {

    public ImageTextButton(Activity activity, int buttonId) {
        super(activity);
        if (isInEditMode()) {
            return;
        }

        View buttonLayout = activity.findViewById(buttonId);
        // A missing id gives null, which also fails this check; in either case the new view stays
        // empty and unattached.
        if (!(buttonLayout instanceof RelativeLayout)) {
            return;
        }

        RelativeLayout layout = (RelativeLayout) buttonLayout;

        setLayoutParams(layout.getLayoutParams());

        Button sampleButton = new Button(activity);
        // A throwaway Button supplies the platform's default button background and text colors.
        setBackgroundDrawable(sampleButton.getBackground());

        while (layout.getChildCount() > 0) {

            View child = layout.getChildAt(0);
            // A view can have only one parent, so each child is detached before being added here;
            // always taking index 0 moves the children in order.
            layout.removeViewAt(0);

            addView(child);

            if (child instanceof TextView) {
                ((TextView) child).setTextColor(sampleButton.getTextColors());
            }

            child.setClickable(false);
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
        }
        layout.removeAllViews();

        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(false);

        ViewGroup parent = (ViewGroup) layout.getParent();
        // Inserting at the old index keeps sibling order, and reusing the id below lets later
        // findViewById lookups reach this view.
        int index = parent.indexOfChild(layout);
        parent.removeView(layout);
        parent.addView(this, index);

        this.setId(buttonId);
    }

    /**
     * Set the text in the TextView.
     *
     * @param viewId The id which a TextView will contain this text
     * @param text   The text to set
     */
    public void setText(int viewId, CharSequence text) {
        View textView = this.findViewById(viewId);
        if (textView != null && textView instanceof TextView) {
            ((TextView) textView).setText(text);
        }
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        View imageView = this.findViewById(viewId);
        if (imageView != null && imageView instanceof ImageView) {
            ((ImageView) imageView).setImageDrawable(drawable);
        }
    }

    public void setImageResource(int viewId, int drawableId) {
        View imageView = this.findViewById(viewId);
        if (imageView != null && imageView instanceof ImageView) {
            ((ImageView) imageView).setImageResource(drawableId);
        }
    }
}
