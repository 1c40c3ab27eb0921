/*
 * Shows a wrap-content popup with a checkbox and two buttons, and reports which button was tapped
 * together with the checkbox state. checkedState mirrors the checkbox through its change listener.
 * onClick dismisses the popup before calling the PopupActionListener with that value.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class OptionPopupWindow extends PopupWindow implements View.OnClickListener {
    PopupActionListener listener;
    /**
     * Starts false and changes only through the checkbox listener.
     */
    boolean checkedState;

    public OptionPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_option, null);
        setContentView(contentView);
        contentView.findViewById(R.id.qn).setOnClickListener(this);
        contentView.findViewById(R.id.ju).setOnClickListener(this);
        ((CheckBox) contentView.findViewById(R.id.option_check)).setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    checkedState = checked;
                }
            });
    }

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qn:
                // Dismissing first means the popup is already closed when the listener runs; with
                // no listener, the tap only closes it.
                dismiss();
                if (listener != null) {
                    listener.onOkSelected(checkedState);
                }
                break;
            // The cancel path also passes the checkbox state, so a choice made before cancelling
            // still reaches the listener.
            case R.id.ju:
                dismiss();
                if (listener != null) {
                    listener.onCancelSelected(checkedState);
                }
                break;
        }
    }

    public interface PopupActionListener {
        void onOkSelected(boolean checked);
        
        void onCancelSelected(boolean checked);
    }
}
