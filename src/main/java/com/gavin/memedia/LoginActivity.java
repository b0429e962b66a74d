/*
 * initTitleBar creates the login fragment with the extra's page, or with null when the intent has
 * no LoginExtra.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.LoginExtra;

/**
 * Hosts {@link LoginFragment}; the login_page_extra names the screen that asked for the login. A
 * plain intent without it (the old splash and guide) opens the login with no requester.
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        LoginExtra extra = (LoginExtra) getIntent().getSerializableExtra(LoginExtra.KEY);
        return LoginFragment.newInstance(extra == null ? null : extra.getPage());
    }
}
