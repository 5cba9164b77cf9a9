package com.sydarex.emoji.keyboard.theme.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydarex.emoji.keyboard.theme.R;

/**
 * Asks to get a missing companion app from the store. The owner writes the fields and their
 * views anew when it reuses the dialog, and reads cancelAction and marketUrl in its listeners.
 */
public class ConfirmDialog extends Dialog {
    public interface ConfirmDialogListener {
        void onConfirm();

        void onAction(int action);
    }

    public Context context;
    public String title;
    public TextView titleView;
    public String description;
    public TextView descriptionView;
    public String cancelText;
    public TextView cancelView;
    public int imageResId;
    public ImageView imageView;
    /**
     * This is only handed back to the listener's onAction, so its meaning belongs to the owner.
     * The tests use 0, 1 and 2.
     */
    public int cancelAction;
    public String marketUrl;
    public ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String description, String cancelText, int imageResId) {
        super(context);
        this.context = context;
        this.title = title;
        this.description = description;
        this.cancelText = cancelText;
        this.imageResId = imageResId;
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Back and a touch outside cancel the dialog, which runs the owner's cancel listener.
        setCanceledOnTouchOutside(true);

        // The views exist only once setContentView has run, so the lookups follow it.
        titleView = findViewById(R.id.confirm_dialog_title);
        titleView.setText(title);
        descriptionView = findViewById(R.id.confirm_dialog_description);
        descriptionView.setText(description);
        cancelView = findViewById(R.id.confirm_dialog_cancel);
        cancelView.setText(cancelText);
        imageView = findViewById(R.id.confirm_dialog_image);
        imageView.setImageResource(imageResId);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so it may be set after construction. It must be
                // set before a button can be clicked.
                listener.onAction(cancelAction);
            }
        });
        findViewById(R.id.confirm_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
    }
}
