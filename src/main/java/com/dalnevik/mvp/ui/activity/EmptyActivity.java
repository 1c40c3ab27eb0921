/*
 * An activity that closes itself as soon as it is created, showing no content.
 */
package com.dalnevik.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
