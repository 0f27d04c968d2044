/*
 * Lets the user edit a piece of text, pick one of four display styles, and hand both back to the
 * caller. onCreate restores optional "text" and "style" extras from the starting intent and wires
 * the four style buttons to onClick, which routes each button to applyStyle. applyStyle is the one
 * place that changes currentStyle together with the EditText's color and typeface. Both the right
 * title button and back call returnResult, which puts the text and the style's integer code into a
 * RESULT_OK intent.
 */
package com.pelriria.weshare;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class EssayEditTextActivity extends BaseActivity {

    @InjectView(R.id.btnNormal)
    Button btnNormal;
    @InjectView(R.id.btnBold)
    Button btnBold;
    @InjectView(R.id.btnRedBold)
    Button btnRedBold;
    @InjectView(R.id.etText)
    EditText etText;
    @InjectView(R.id.btnRed)
    Button btnRed;

    /**
     * Kept in step with the text's look by applyStyle; its integer code is what returnResult sends
     * back.
     */
    private TextStyle currentStyle = TextStyle.normal;

    public enum TextStyle {
        normal(1),
        red(2),
        bold(3),
        redbold(4);

        private TextStyle(int value) {
            this.mIntValue = value;

        }

        int mIntValue;

        /**
         * Unknown codes fall back to normal instead of failing, including the 0 onCreate uses when
         * no "style" extra exists. For example, 3 maps to bold and 7 maps to normal.
         */
        public static TextStyle mapIntToValue(final int stateInt) {
            for (TextStyle value : TextStyle.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        public static TextStyle getDefault() {
            return normal;
        }

        public int getIntValue() {
            return mIntValue;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.essay_text_edit);
        // Must come before the listener calls below, because inject fills the button fields;
        // without it they would still be null there.
        ButterKnife.inject(this);

        setTitleLeftText(R.string.back);
        setTitleRightText(R.string.finish);
        setTitle(R.string.edit_content);

        btnNormal.setOnClickListener(this);
        btnRed.setOnClickListener(this);
        btnBold.setOnClickListener(this);
        btnRedBold.setOnClickListener(this);

        String text = getIntent().getStringExtra("text");
        // The style extra is read only when text was passed, so a style sent with empty or absent
        // text is ignored and the editor starts as normal.
        if (TextUtils.isEmpty(text) == false) {
            etText.setText(text);
            // Puts the cursor after the last character so typing continues the existing text.
            etText.setSelection(text.length());
            int style = getIntent().getIntExtra("style", 0);
            this.currentStyle = TextStyle.mapIntToValue(style);
            applyStyle(currentStyle);
        }
    }

    private void applyStyle(TextStyle style) {
        this.currentStyle = style;
        if (this.currentStyle == TextStyle.red) {
            etText.setTextColor(getResources().getColor(R.color.red));
            etText.setTypeface(null, Typeface.NORMAL);
        } else if (this.currentStyle == TextStyle.redbold) {
            etText.setTextColor(getResources().getColor(R.color.red));
            etText.setTypeface(null, Typeface.BOLD);
        } else if (this.currentStyle == TextStyle.bold) {
            etText.setTextColor(getResources().getColor(R.color.black));
            etText.setTypeface(null, Typeface.BOLD);
        } else if (this.currentStyle == TextStyle.normal) {
            etText.setTextColor(getResources().getColor(R.color.black));
            etText.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNormal:
                applyStyle(TextStyle.normal);
                break;
            case R.id.btnRed:
                applyStyle(TextStyle.red);
                break;
            case R.id.btnBold:
                applyStyle(TextStyle.bold);
                break;
            case R.id.btnRedBold:
                applyStyle(TextStyle.redbold);
                break;
            default:
                break;
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so this closes the keyboard shown for this screen.
        imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
    }

    private void returnResult() {
        Intent i = new Intent();
        i.putExtra("text", etText.getText().toString());
        i.putExtra("style", currentStyle.getIntValue());
        // Only sets the result; each caller finishes the activity itself, either directly or
        // through the back handling.
        setResult(RESULT_OK, i);
    }

    @Override
    public void onTitleRightClicked() {
        hideSoftInput();
        returnResult();
        // The result is already set, so the caller receives the text and style once this activity
        // closes.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed closes the activity. As a
        // consequence, back also returns RESULT_OK with the current edits rather than discarding
        // them.
        returnResult();
        super.onBackPressed();
    }
}
