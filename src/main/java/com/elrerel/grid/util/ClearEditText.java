/*
 * Edit text with a clear button at its right end. The right compound drawable shows only while the
 * field has focus and holds text, and a touch released over it empties the field. The view is its
 * own focus listener and text watcher to keep the icon in step, so setting another focus listener
 * replaces that behavior.
 */
package com.elrerel.grid.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.elrerel.grid.R;

public class ClearEditText extends
        android.support.v7.widget.AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }


    private void initClearIcon() {
        // Index 2 is the right drawable; one set in the layout is reused, otherwise
        // edit_clear_image is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.mipmap.edit_clear_image);
        }
        // Bounds must be set by hand because setCompoundDrawables draws with whatever bounds the
        // drawable already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hiding nulls the right drawable, so this check limits clearing to times when the icon is
        // showing.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is an icon-wide strip left of the right padding: width 300, padding
                // 10 and icon 40 accept 250 < x < 290; y is not checked.
                boolean touchable = event.getX() > (getWidth()
                        - getPaddingRight() - clearDrawable
                        .getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to the base class, so cursor placement and focus work on every
        // touch, including one that clears.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
            // Gaining focus also forces start and vertical-center gravity.
            setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right drawable is swapped; the left, top and bottom ones are kept as they are.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, even without focus, and the setText("") from a tap comes through
        // here to hide the icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
