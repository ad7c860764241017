/*
 * Shows an account screen by adding a new AccountFragment into fragmentContainer in onCreate,
 * under an app bar titled with the account label.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;

import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;

public class OutDoorsAccountActivity extends AppBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoors_account);
        setAppBarTitle("账户");
        AccountFragment accountFragment = new AccountFragment();
        getSupportFragmentManager().beginTransaction().add(com.zenvolio.core.R.id.fragmentContainer,accountFragment).commit();
    }
}
