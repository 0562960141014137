/*
 * Wraps the platform AlertDialog behind a fluent builder. DialogBuilder passes each setter to an
 * AlertDialog.Builder and returns itself, so calls chain. create builds the dialog and wraps it,
 * and show displays it. Every setter must come before create, because later calls change only the
 * builder and not a dialog it already made.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A themed alert dialog with a title, a message and up to two buttons; each button closes it.
 */
public class AlertDialog2 {
    public AlertDialog dialog;

    public AlertDialog2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class DialogBuilder {
        public AlertDialog.Builder builder;

        /**
         * theme is a style resource id, handed straight to the platform builder.
         */
        public DialogBuilder(Context context, int theme) {
            builder = new AlertDialog.Builder(context, theme);
        }

        public DialogBuilder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /**
         * Use this overload for text built at run time; the int overload takes a string resource
         * id instead.
         */
        public DialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog2 create() {
            return new AlertDialog2(builder.create());
        }
    }
}
