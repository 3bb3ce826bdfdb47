/*
 * A second shared AppCompatActivity parent, also adding no behaviour of its own.
 */
package com.renvenix.prompt.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseSecondActivity extends AppCompatActivity {
}
