/*
 * Counts image URL reports from VideoExtraFragment in the activity's message_show map, one entry
 * per URL.
 */
package com.gavin.memedia;

class MessageShowListener implements VideoExtraFragment.OnImageUrlListener {

	final BaseVideoActivity baseActivity;

	MessageShowListener(BaseVideoActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void onImageUrl(String url) {
		// record message_show
		if (!baseActivity.statisticsMap.get("message_show").containsKey(url)) {
			// The first report of a URL stores 1.
			baseActivity.statisticsMap.get("message_show").put(url, 1L);
		} else {
			// Each later report reads the count, adds one and stores it back, so three reports of
			// one URL leave 3.
			Long messageCount = baseActivity.statisticsMap.get("message_show").get(url);
			messageCount++;
			baseActivity.statisticsMap.get("message_show").put(url, messageCount);
		}
	}
}
