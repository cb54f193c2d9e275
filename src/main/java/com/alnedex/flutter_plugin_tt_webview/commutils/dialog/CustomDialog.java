/*
 * Builds the library's dialog from one layout: the Builder stores texts and listeners, create()
 * fills the layout's title, content, sub-content, input field and two buttons, and show() also
 * displays the result. Every text view whose text is still null is hidden, so an unset field
 * simply removes its part of the dialog. Type 4 switches the dialog into input mode, where only
 * the input field and buttons show and the buttons hand the field's text to their listeners.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.flutter_plugin_tt_webview.R;

/**
 * The library's own dialog. Types: 1 title, content and two buttons; 2 content and two buttons or
 * one; 3 title, content and one button; 4 an input field (its hint from setTitle) and two buttons;
 * 5 like 3, with plain strings. A button calls its listener, if any, then closes the dialog.
 */
public class CustomDialog extends Dialog {

    public interface DialogBtnClickListener {
        void onClick(View view);
    }

    public interface InputDialogBtnClickListener {
        void onClick(View view, String input);
    }

    /**
     * All dialogs, built or not through the Builder, take their window look from
     * R.style.CustomDialogTheme.
     */
    public CustomDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    /**
     * Setters may be called in any order before create(); each one overwrites the value of an
     * earlier call.
     */
    public static class Builder {
        private final Context context;
        private final int type;
        private CharSequence title;
        private CharSequence content;
        private CharSequence subContent;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogBtnClickListener positiveListener;
        private DialogBtnClickListener negativeListener;
        private InputDialogBtnClickListener inputPositiveListener;
        private InputDialogBtnClickListener inputNegativeListener;

        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int contentId) {
            return setContent(context.getString(contentId));
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSubContent(String subContent) {
            this.subContent = subContent;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogBtnClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogBtnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        /** One button only: the negative one stays hidden. */
        public Builder setSingleButton(int textId, DialogBtnClickListener listener) {
            // Clearing the text makes create() hide the negative button; calling setNegativeButton
            // afterwards shows it again.
            negativeText = null;
            return setPositiveButton(textId, listener);
        }

        public Builder setInputPositiveButton(int textId, InputDialogBtnClickListener listener) {
            positiveText = context.getString(textId);
            inputPositiveListener = listener;
            return this;
        }

        public Builder setInputNegativeButton(int textId, InputDialogBtnClickListener listener) {
            negativeText = context.getString(textId);
            inputNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.custom_dialog);
            boolean input = type == 4;
            // Example: type 2 hides the title even after setTitle, and type 4 hides it because the
            // title serves as the hint; types 1, 3, 5 and any other number show it when set.
            show(dialog.findViewById(R.id.custom_dialog_title), input || type == 2 ? null : title);
            show(dialog.findViewById(R.id.custom_dialog_content), input ? null : content);
            show(dialog.findViewById(R.id.custom_dialog_sub_content), input ? null : subContent);
            EditText inputView = dialog.findViewById(R.id.custom_dialog_input);
            inputView.setVisibility(input ? View.VISIBLE : View.GONE);
            // Outside input mode the field is gone, so the hint set here is never seen.
            inputView.setHint(title);
            TextView positive = dialog.findViewById(R.id.custom_dialog_positive);
            TextView negative = dialog.findViewById(R.id.custom_dialog_negative);
            show(positive, positiveText);
            show(negative, negativeText);
            // Only one kind of listener is passed for each mode, so on a type 4 dialog a button
            // set with setPositiveButton just closes it, and on other types an input listener is
            // ignored.
            positive.setOnClickListener(v -> click(dialog, v, inputView, input ? inputPositiveListener : null, input ? null : positiveListener));
            negative.setOnClickListener(v -> click(dialog, v, inputView, input ? inputNegativeListener : null, input ? null : negativeListener));
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * The input listener wins when both are given; the dialog is dismissed after the listener
         * returns, or at once when there is none.
         */
        private static void click(Dialog dialog, View button, EditText inputView,
                                  InputDialogBtnClickListener inputListener, DialogBtnClickListener listener) {
            if (inputListener != null) {
                inputListener.onClick(button, inputView.getText().toString());
            } else if (listener != null) {
                listener.onClick(button);
            }
            dialog.dismiss();
        }

        /**
         * Only null hides the view; an empty string keeps it visible with no text.
         */
        private static void show(TextView view, CharSequence text) {
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }
}
