/*
 * A two-button dialog configured only through its Builder. build() copies every Builder field into
 * the dialog. onCreate inflates dialog_common, fills the title, message and button texts, and
 * hides a view when a_2.a returns true for its text. A click dismisses if allowed for that side,
 * then calls that side's listener.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import c.b.a.b.a_2;

import com.netease.stzb.netease.gmc.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    public String title;
    public String message;
    public String leftText;
    public String rightText;

    /**
     * Always overwritten from the Builder, whose default is false, so the dialog is not cancelable
     * unless Builder.cancelable is set.
     */
    public boolean cancelable = true;

    /**
     * The Builder defaults both flags to true.
     */
    public boolean dismissOnRightClick;
    public boolean dismissOnLeftClick;

    public TextView leftButton;
    public TextView rightButton;
    public TextView messageView;
    public TextView titleView;
    public View divider;


    public LeftClickListener leftListener;
    public RightClickListener rightListener;

    /**
     * Private, so dialogs come only from Builder.build(); fields are copied once, and later
     * Builder changes do not reach this dialog.
     */
    private CommonDialog(Builder builder) {
        super(builder.context, R.style.CommonDialog);
        title = builder.title;
        message = builder.message;
        leftText = builder.leftText;
        rightText = builder.rightText;
        cancelable = builder.cancelable;
        dismissOnRightClick = builder.dismissOnRightClick;
        dismissOnLeftClick = builder.dismissOnLeftClick;
        leftListener = builder.leftListener;
        rightListener = builder.rightListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        // Dims whatever is behind the dialog to 60%.
        window.setDimAmount(0.6f);

        // These fields stay null until onCreate has run.
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        messageView = findViewById(R.id.tv_msg);
        titleView = findViewById(R.id.tv_title);
        divider = findViewById(R.id.line);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        if (a_2.a((CharSequence) title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (a_2.a((CharSequence) message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        // The divider is hidden when either button is hidden, so it shows only between two visible
        // buttons.
        if(a_2.a((CharSequence) leftText)) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftText);
            leftButton.setVisibility(View.VISIBLE);
        }


        if(a_2.a((CharSequence) rightText)) {
            rightButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
        }

        // Applied from the copied field, so the Builder value decides back-key and outside-touch
        // behaviour.
        setCancelable(cancelable);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_right) {
            // Dismiss runs before the listener; with dismissOnRightClick false the dialog stays
            // open while the listener runs.
            if (dismissOnRightClick) dismiss();
            if (rightListener != null) rightListener.onRightClick();
        } else if (view.getId() == R.id.tv_left) {
            if (dismissOnLeftClick) dismiss();
            if (leftListener != null) leftListener.onLeftClick();
        }
    }


    public interface LeftClickListener {

        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public static final class Builder {

        /**
         * Defaults to false, unlike the dialog field.
         */
        public boolean cancelable;

        public String title;
        public String message;
        public String leftText;
        public String rightText;

        /**
         * Both default to true, so a button closes the dialog unless turned off.
         */
        public boolean dismissOnRightClick = true;
        public boolean dismissOnLeftClick = true;
        public Context context;
        public LeftClickListener leftListener;
        public RightClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }

}
