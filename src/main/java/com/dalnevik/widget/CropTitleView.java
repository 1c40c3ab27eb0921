/*
 * Inflates a title bar with back, undo, redo and complete buttons and sends every click through
 * one onClick to the matching OnTitleClickListener method. The owner calls setMode to show or hide
 * undo and redo, and setUndoRedoState to enable them as its history changes. Clicks made while no
 * listener is set are dropped.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Title bar with back, undo, redo and complete. Undo and redo start disabled.
 */
public class CropTitleView extends LinearLayout implements View.OnClickListener {
    private View backButton;
    private View undoButton;
    private View redoButton;
    private View completeButton;
    private OnTitleClickListener listener;

    public CropTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.view_bar);
        // The bar inflates into itself, so view_crop_title must hold all four ids; a missing id
        // leaves a null field and the setOnClickListener call below throws.
        LayoutInflater.from(context).inflate(R.layout.view_crop_title, this);
        backButton = findViewById(R.id.view_back);
        undoButton = findViewById(R.id.view_undo);
        redoButton = findViewById(R.id.view_redo);
        completeButton = findViewById(R.id.view_complete);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // Both buttons stay disabled until the owner reports something to undo or redo.
        setUndoRedoState(false, false);
    }

    /**
     * Mode 0 edits an effect and shows undo and redo; other modes show back and complete only.
     */
    public void setMode(int mode) {
        // Mode 0 keeps undo and redo VISIBLE; any other value, for example 1, makes them GONE.
        undoButton.setVisibility(mode == 0 ? VISIBLE : GONE);
        redoButton.setVisibility(mode == 0 ? VISIBLE : GONE);
    }

    /**
     * This changes only the enabled state, so hidden buttons keep theirs for when mode 0 shows
     * them again.
     */
    public void setUndoRedoState(boolean canUndo, boolean canRedo) {
        undoButton.setEnabled(canUndo);
        redoButton.setEnabled(canRedo);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener attached, every click is ignored.
        if (listener == null) {
            return;
        }
        // The clicked view is matched by identity against the four stored buttons.
        if (v == backButton) {
            listener.onBackClick();
        } else if (v == undoButton) {
            listener.onUndoClick();
        } else if (v == redoButton) {
            listener.onRedoClick();
        } else if (v == completeButton) {
            listener.onCompleteClick();
        }
    }

    /**
     * Receives one call per button click, and only while it is set as the listener.
     */
    public interface OnTitleClickListener {
        void onBackClick();

        void onUndoClick();

        void onRedoClick();

        void onCompleteClick();
    }
}
