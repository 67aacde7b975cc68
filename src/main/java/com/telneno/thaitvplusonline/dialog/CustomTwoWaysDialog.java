/*
 * Abstract dialog with a title, a description and up to two buttons, built from
 * custom_two_ways_dialog each time show runs. The constructor only stores labels and flags. show
 * creates the Dialog, hides any view whose text LogicUtil.isValuedString rejects, and wires the
 * buttons to the abstract onClickSubmit and onClickCancel, which subclasses implement.
 */
package com.telneno.thaitvplusonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.util.LogicUtil;

public abstract class CustomTwoWaysDialog {
    public Context context;
    public Dialog dialog;
    public String title;
    public String description;
    public String submitLabel;
    public String cancelLabel;
    public boolean cancelable;
    public boolean dimmed;


    public CustomTwoWaysDialog(Context context, boolean cancelable, boolean dimmed, String title, String description, String submitLabel, String cancelLabel) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.submitLabel = submitLabel;
        this.cancelLabel = cancelLabel;
        this.cancelable = cancelable;
        this.dimmed = dimmed;
    }

    public abstract void onCancelDialog();

    public abstract void onClickCancel();

    public abstract void onClickSubmit();

    /**
     * dialog is assigned only in show, so calling dismiss before show throws a
     * NullPointerException.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {

        // Each call makes a new Dialog and overwrites the field, so dismiss and the button
        // listeners act on the latest one. dimmed picks between the two theme styles.
        if (dimmed) {
            this.dialog = new Dialog(context, R.style.Theme_TransparentDialog);
        } else {
            this.dialog = new Dialog(context, R.style.Theme_TransparentDialog_No_Diming);
        }

        this.dialog.setContentView(R.layout.custom_two_ways_dialog);
        this.dialog.setCancelable(cancelable);

        // The buttons close the dialog with dismiss, which does not fire this listener.
        // onCancelDialog therefore runs only when the dialog is cancelled, for example by the back
        // key while cancelable is true.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onCancelDialog();
            }
        });

        this.dialog.setTitle("");
        TextView textViewMaintain = (TextView) this.dialog.findViewById(R.id.desc_maintain);
        TextView textViewTitle = (TextView) this.dialog.findViewById(R.id.title);
        Button buttonSubmit = (Button) this.dialog.findViewById(R.id.button_submit);
        Button buttonCancel = (Button) this.dialog.findViewById(R.id.button_cancel);

        if (LogicUtil.isValuedString(title)) {
            textViewTitle.setText(title);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        if (LogicUtil.isValuedString(description)) {
            textViewMaintain.setText(description);
        } else {
            textViewMaintain.setVisibility(View.GONE);
        }

        // A button whose label isValuedString rejects is hidden and never gets a listener, so the
        // dialog can show one button or none.
        if (LogicUtil.isValuedString(submitLabel)) {
            buttonSubmit.setText(submitLabel);
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, while the dialog is still showing.
                    onClickSubmit();
                    dialog.dismiss();
                }
            });
        } else {
            buttonSubmit.setVisibility(View.GONE);
        }

        if (LogicUtil.isValuedString(cancelLabel)) {
            buttonCancel.setText(cancelLabel);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCancel();
                    dialog.dismiss();
                }
            });
        } else {
            buttonCancel.setVisibility(View.GONE);
        }

        this.dialog.show();
    }

}
