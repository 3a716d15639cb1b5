/*
 * Hosts a SignInFragment in its container, passing it an init type from the launch intent and a
 * fixed page type.
 */
package com.calvotro.jewel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvotro.clover_cloud.ui.fragment.CSUserSignUpFragment;
import com.calvotro.jewel.ui.fragment.SignInFragment;
import com.calvotro.watch.R;

public class SignUpActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SignUpActivity.class));
    }

    /**
     * The overload without initType leaves the extra out, so the fragment then receives
     * CS_PARAM_INIT_TYPE_NORMAL.
     */
    public static void start(Context context, int initType) {
        Intent i = new Intent(context, SignUpActivity.class);
        i.putExtra("PARAM_INIT_TYPE", initType);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding it only on a fresh start keeps a single copy.
        if (savedInstanceState == null) {
            initView();
        }
    }

    private void initView() {
        SignInFragment fragment = SignInFragment.newInstance(
                getIntent().getIntExtra("PARAM_INIT_TYPE", CSUserSignUpFragment.CS_PARAM_INIT_TYPE_NORMAL),
                CSUserSignUpFragment.CS_PARAM_PAGE_TYPE_INDE
        );
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }
}
