/*
 * Gives the base activity a new IncomeGuaranteeFragment and the income guarantee title resource.
 */
package com.gavin.memedia;

public class IncomeGuaranteeActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
		return new IncomeGuaranteeFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_income_guarantee;
	}

}
