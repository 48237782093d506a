package com.vison.baselibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vison.baselibrary.base.BaseActivity;
import com.vison.baselibrary.utils.LogRecordUtils;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): the hidden log screen. Lists
 * the lines recorded through LogRecordUtils, newest last, scrolled to the end. Back closes it.
 */
public class LogListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        ListView list = new ListView(this);
        list.setBackgroundColor(Color.BLACK);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LogRecordUtils.getLogs()));
        list.setSelection(list.getCount() - 1);
        setContentView(list);
    }
}
