/*
 * Applies the locale from LanguageUtils.setLocale before BaseActivity's onCreate runs, so
 * subclasses are created with that locale already set.
 */
package melratro.vison.com.gps.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bravetra.utils.LanguageUtils;
import com.vison.baselibrary.base.BaseActivity;

public class BActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LanguageUtils.setLocale(this);
        super.onCreate(savedInstanceState);
    }
}
