package com.lorreno.demo.listview;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the camera module's list screens.
 */
public class BaseActivity extends AppCompatActivity {
}
