/*
 * The clear icon lives in the end compound-drawable slot. init loads it and sets its bounds,
 * onTextChanged adds or removes it as the text turns non-empty or empty, and onTouchEvent treats
 * an ACTION_UP inside the icon's width at the right edge as a tap on it.
 */
package com.bb.corelib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its end while it holds text; a tap on the icon empties
 * it.
 */
public class ClearableEditText extends EditText {

    /**
     * A TextWatcher for this field, added with addTextChangedListener.
     */
    public interface TextChangedListener extends TextWatcher {
    }

    protected Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the bounds the
        // drawable already has, so they must be set first.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        showClearIcon(length() > 0);
    }

    protected void showClearIcon(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the start, top and bottom drawables; index 2 is the right slot.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the icon exists.
        if (clearDrawable != null) {
            showClearIcon(text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is measured from the right edge: with width 400, right padding 16 and an
        // icon 48 wide, an x of 336 or more counts as a tap on the icon, and the slot check
        // ignores taps while no icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            // Emptying the text calls onTextChanged, which then removes the icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
