package com.dalnevik.widget;

import android.view.View;
import android.widget.PopupWindow;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Both buttons close the popup first and then report the current checkedState to the listener.
 */
public class OptionPopupWindow extends PopupWindow implements View.OnClickListener {
    PopupActionListener listener;
    boolean checkedState;

    public void onClick(View view) {
        switch (view.getId()) {
            // With no listener set, OK and cancel only dismiss.
            case R.id.qn:
                dismiss();
                if (listener != null) {
                    listener.onOkSelected(checkedState);
                    break;
                }
                break;
            case R.id.ju:
                dismiss();
                if (listener != null) {
                    listener.onCancelSelected(checkedState);
                    break;
                }
                break;
        }
    }

    public interface PopupActionListener {
        void onOkSelected(boolean checked);
        
        void onCancelSelected(boolean checked);
    }
}
