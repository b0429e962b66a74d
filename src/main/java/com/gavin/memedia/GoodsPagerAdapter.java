/*
 * Feeds the fragment's goods tabs to a ViewPager, mapping each page position to a class id through
 * goodsClassIds and returning the EquipmentFragment stored for that id.
 */
package com.gavin.memedia;

class GoodsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final UserInformationFragment owner;

    GoodsPagerAdapter(UserInformationFragment fragment, android.support.v4.app.FragmentManager fm) {
        super(fm);

        owner = fragment;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Positions run from 0 to goodsTabs.size() minus one, so goodsClassIds needs an entry at
        // each, and each id needs a tab.
        EquipmentFragment fragment = owner.goodsTabs.get(owner.goodsClassIds[position]);
        // Tells the fragment its page index before the pager gets it.
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return owner.goodsTabs.size();
    }
}
