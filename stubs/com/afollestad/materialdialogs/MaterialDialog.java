// Small replacement for material-dialogs' MaterialDialog (the served build needs the old support
// library at run time), built on android.app.AlertDialog with just the members this app calls.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Collection;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final AlertDialog dialog;
    private final View customView;
    private int selectedIndex;

    private MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context);
        alert.setTitle(builder.title);
        alert.setMessage(builder.content);
        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, null);
            alert.setView(customView);
        } else {
            customView = null;
            if (builder.progress) {
                alert.setView(new ProgressBar(builder.context));
            }
        }
        final CharSequence[] items = builder.items;
        selectedIndex = builder.selectedIndex;
        if (items != null) {
            alert.setSingleChoiceItems(items, selectedIndex, (d, which) -> {
                selectedIndex = which;
                // Without a positive button the choice is made on the tap.
                if (builder.positiveText == null) {
                    // The boolean the callback returns is dropped and itemView is null, unlike the
                    // library, which passes the row's view and uses the return value to accept the
                    // choice.
                    builder.listCallback.onSelection(this, null, which, items[which]);
                    dismiss();
                }
            });
        }
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, (d, which) -> {
                if (items != null && builder.listCallback != null) {
                    builder.listCallback.onSelection(this, null, selectedIndex,
                            selectedIndex >= 0 ? items[selectedIndex] : null);
                }
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, (d, which) -> {
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
        dialog = alert.create();
    }

    public View getCustomView() {
        return customView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallback;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean progress;
        private int customViewRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            return items(items.toArray(new CharSequence[0]));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallback = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /**
         * Both arguments are ignored: this stub always shows a spinning ProgressBar, while the
         * library draws a determinate bar up to max when indeterminate is false.
         */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            return this;
        }

        /**
         * wrapInScrollView is ignored here, while the library puts the custom view inside a
         * ScrollView when it is true.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
