/*
 * Calls LanguageUtils.setLocale on the activity before AppCompatActivity.onCreate, so each
 * subclass gets that step ahead of its own setup.
 */
package com.bravetra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bravetra.utils.LanguageUtils;

public class BActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LanguageUtils.setLocale(this);
        super.onCreate(savedInstanceState);
    }
}
