/*
 * Builds COUNT one-character number boxes in an equal-width row and chains them. Each box's text
 * watcher moves focus forward once it holds a character and reports the joined content. A delete
 * key on an empty box clears the previous box and focuses it. getContent joins the boxes in order,
 * so isInputComplete holds only when every box has one character.
 */
package com.torromex.widget.verifyEdittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of one-digit boxes for an SMS code (six by default). Typing moves to the next box, delete
 * on an empty box goes back to the previous one, and the listener hears the whole content after
 * every change.
 */
public class VerifyEditText extends LinearLayout {

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText et, String content);
    }

    /**
     * The constructor builds exactly this many boxes, and isInputComplete compares against the
     * same number.
     */
    private static final int COUNT = 6;
    private final List<HelperEditText> edits = new ArrayList<>();
    private inputCompleteListener listener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < COUNT; i++) {
            // A final copy of the loop counter, which the callbacks below need.
            final int index = i;
            HelperEditText edit = new HelperEditText(context);
            edit.setGravity(Gravity.CENTER);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The filter limits each box to one character; the number input type only picks the
            // keyboard.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a box that just got a character moves focus on, and the last box keeps
                    // focus. Clearing a box also runs this, which notifies without moving.
                    if (s.length() == 1 && index < COUNT - 1) {
                        edits.get(index + 1).requestFocus();
                    }
                    notifyListener();
                }
            });
            edit.setDeleteEventListener((v, keyCode, event) -> {
                // This acts on delete key down in an empty box that is not the first. With box 3
                // empty, box 2 is cleared (its watcher notifies) and then focused. Returning true
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && edits.get(index).getText().length() == 0 && index > 0) {
                    HelperEditText previous = edits.get(index - 1);
                    previous.setText("");
                    previous.requestFocus();
                    return true;
                }
                return false;
            });
            // Zero width with weight 1 splits the row evenly between the boxes.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(edit, lp);
            edits.add(edit);
        }
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        this.listener = listener;
    }

    /** The first box, where typing starts. */
    public HelperEditText getOneEdit() {
        return edits.get(0);
    }

    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (HelperEditText edit : edits) {
            sb.append(edit.getText() == null ? "" : edit.getText().toString());
        }
        return sb.toString();
    }

    public boolean isInputComplete() {
        // Each box holds at most one character, so a length of 6 means every box is filled.
        return getContent().length() == COUNT;
    }

    public void cleanContent() {
        for (HelperEditText edit : edits) {
            // Each setText runs that box's watcher, so the listener hears the shrinking content
            // after each box is cleared.
            edit.setText("");
        }
        edits.get(0).requestFocus();
    }

    private void notifyListener() {
        if (listener != null) {
            // Runs after every box change with the whole joined content, whether complete or not.
            listener.inputComplete(this, getContent());
        }
    }
}
