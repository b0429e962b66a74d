package com.gavin.memedia;

/**
 * Hosts IncomeGuaranteeFragment in a single-fragment screen titled title_income_guarantee.
 */
public class IncomeGuaranteeActivity extends SingleFragmentActivity {

	@Override
	protected BaseFragment createFragment() {
		return new IncomeGuaranteeFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_income_guarantee;
	}

}
