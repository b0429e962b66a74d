package com.gavin.memedia;

import com.gavin.memedia.params.RegisterExtra;

/**
 * The activity responsible to show the registration UI. In the activity, there is an instance of
 * {@link RegisterFragment} contained.
 *
 */

public class RegisterActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
        // Requires the register_page_extra extra; if it is absent, extra is null and the next line
        // throws NullPointerException.
        RegisterExtra extra = (RegisterExtra)getIntent().
                getSerializableExtra( "register_page_extra" );

        return RegisterFragment.newInstance( extra.getTitle() );
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_register;
	}
}
