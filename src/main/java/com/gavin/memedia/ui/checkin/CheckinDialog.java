/*
 * Shows a daily check-in reward popup. The constructor inflates the layout and wires the close
 * handlers, onCreate installs that layout, and setCheckinData fills it. Filling runs showDay, then
 * addRewardViews, which appends one colored text row per reward and collects the icon sources.
 * fillIconGrid then lays those icons out three per row. Experience and gold use bundled drawables,
 * placed before any downloaded reward icons. show() also starts an entrance animation on the
 * content area.
 */
package com.gavin.memedia.ui.checkin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CheckinDialog extends Dialog {
	
	/**
	 * Reward row text size, read as sp by TextView.setTextSize(float).
	 */
	private static int textSize = 12;
	
	/**
	 * One extra reward: a display name, an icon loaded by URL, and a quantity.
	 */
	public static class RewardItem{

		public String name;
		public String iconUrl;
		public int count;
		
		public RewardItem(String name, String iconUrl, int count){
			this.name = name;
			this.iconUrl = iconUrl;
			this.count = count;
		}
		
		/**
		 * addRewardViews skips items with an empty name or icon URL, or a count of zero or less;
		 * they get no text row and no icon.
		 */
		boolean isInvalid(){
			return TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.iconUrl) || count <= 0;
		}
	}
	
	/**
	 * Application context, used for inflation, resources and every view created here.
	 */
	private Context context;
	
	private View rootView;
	
	private TextView dailyText;
	private LinearLayout itemsLayout;
	private LinearLayout iconsLayout;
	private int experience;
	private int gold;
	private List<RewardItem> rewards = null;
	private RelativeLayout contentLayout;
	
	/**
	 * Bottom margin in dp, written into rowParams each time a reward text row is built.
	 */
	private int rowBottomMarginDp = 4;
	/**
	 * One instance is shared by every icon row. Its bottom margin is set in createRewardView,
	 * which has always run before any row exists, since each icon comes with a text row.
	 */
	private LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Icon edge and margin in dp, converted to pixels in fillIconGrid.
	 */
	private int iconSizeDp = 68;
	private int iconMarginDp = 5;
	/**
	 * Built in fillIconGrid and shared by all icon views; createIconView needs it set first.
	 */
	private LinearLayout.LayoutParams iconParams = null;
	
	/**
	 * Shows the launcher icon while a reward icon loads, for an empty URL, and when loading fails.
	 */
	DisplayImageOptions	imageOptions =
			new DisplayImageOptions.Builder().  
				showImageOnLoading(R.drawable.ic_launcher).
				showImageForEmptyUri(R.drawable.ic_launcher).
				showImageOnFail(R.drawable.ic_launcher).
				displayer(new SimpleBitmapDisplayer()).
				build(); 
	
	public CheckinDialog(Context context) {
		super(context, R.style.Custom_Dialog);
		// Keeps the application context rather than the caller's for later views and resources.
		this.context = context.getApplicationContext();
		initViews();
	}
	
	
	
	private void initViews(){
		rootView = LayoutInflater.from(context).inflate(R.layout.custom_checkin_view, null);
		dailyText = (TextView) rootView.findViewById(R.id.tv_checkin_daily);
		itemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_checkin_get_items);
		iconsLayout = (LinearLayout) rootView.findViewById(R.id.ll_checkin_get_item_images);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_checkin_content);
		
		//点击背景或关闭按钮关闭。
		rootView.setOnClickListener(new DismissClickListener(this));
		rootView.findViewById(R.id.iv_checkin_close_btn).setOnClickListener(new CloseClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view tree already exists from the constructor, so setCheckinData can fill it before
		// the dialog is shown.
		setContentView(rootView);
	}
	
	private void showDay(int dailyNum){
		// A day number of zero or less is shown as day 1.
		if (dailyNum <= 0){
			dailyNum = 1;
		}
		
		dailyText.setText("第" + dailyNum + "天");
	}
	
	public void setCheckinData(int daily, int exp, int gold){
		setCheckinData(daily, exp, gold, null);
	}
	
	public void setCheckinData(int daily, int exp, int gold, List<RewardItem> items){
		showDay(daily);
		this.experience = exp;
		this.gold = gold;
		this.rewards = items;
		// Runs after the fields are stored, since it reads experience, gold and rewards.
		addRewardViews();
	}
	
	private void addRewardViews(){
		
		// Draws nothing if the inflated layout lacks either container.
		if (itemsLayout == null || iconsLayout == null){
			return;
		}
		// Icon sources are kept in two lists, drawable ids and URLs, so the grid places them in
		// the same order as the text rows.
		final List<Integer> rids = new ArrayList<Integer>();
		final List<String> rurls = new ArrayList<String>();
		if (experience > 0){
			itemsLayout.addView(createRewardView(context.getResources().getString(R.string.checkin_experience), String.valueOf(experience)));
			rids.add(R.drawable.js_item_exp);
		}
		if (gold > 0){
			itemsLayout.addView(createRewardView(context.getResources().getString(R.string.checkin_glod), CommonUtils.formatCents(gold)));
			rids.add(R.drawable.js_item_money);
		}
		
		if (rewards != null){
			RewardItem item;
			for (int i=0; i<rewards.size(); i++){
				item = rewards.get(i);
				if (item.isInvalid())
					continue;
				itemsLayout.addView(createRewardView(item.name, String.valueOf(item.count)));
				rurls.add(item.iconUrl);
			}
		}
		
		//add icon views.
		fillIconGrid(rids, rurls);
	}
	
	private TextView createRewardView(String name, String number){
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		// Updates the shared rowParams that fillIconGrid later applies to icon rows; this TextView
		// itself is added without it.
		rowParams.setMargins(0, 0, 0, (int) (rowBottomMarginDp * context.getResources().getDisplayMetrics().density));
		tv.setTextSize(textSize);
		String itemString = context.getString(R.string.checkin_get_items, name, number); 
		SpannableString spannable = new SpannableString(itemString);
		// The first name.length() characters get the name color, which relies on the
		// checkin_get_items format starting with the name. The rest, including the number, gets
		// the number color.
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.checkin_get_item_name)), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.checkin_get_item_number)), name.length(), itemString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
		return tv;
	}
	
	private void fillIconGrid(List<Integer> rids, List<String> rurls){
		
		// Converts dp to pixels, e.g. 68 dp at density 2.0 gives 136 px, and a 5 dp margin gives
		// 10 px.
		int iconSize = (int) (iconSizeDp * context.getResources().getDisplayMetrics().density);
		iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		int iconMargin = (int) (iconMarginDp * context.getResources().getDisplayMetrics().density);
		iconParams.setMargins(iconMargin, iconMargin, iconMargin, iconMargin);
		// Example: two drawables and three URLs give five icons. Indexes 0–1 use the drawables,
		// indexes 2–4 map to URLs 0–2, and the rows hold icons 0–2 and 3–4.
		int allSize = rids.size() + rurls.size();
		LinearLayout ll = null;
        for(int i =0 ;i<allSize;  i++ ){
            // Every third icon starts a new row; the previous row is added only at that point or
            // after the loop.
            if( i%3 == 0 ){
                if (ll != null){
                	iconsLayout.addView(ll);
                }
                ll = new LinearLayout(context);
                ll.setLayoutParams(rowParams);
                ll.setOrientation(LinearLayout.HORIZONTAL);	
            }
            ImageView iv = createIconView();
            if(i>=rids.size()){
            	ImageLoader.getInstance().displayImage(rurls.get(i - rids.size()), iv, imageOptions);
            }else{
            	iv.setImageResource(rids.get(i));
            }
            ll.addView(iv);
        }
        // Adds the last, possibly partial row; with no icons ll stays null and nothing is added.
        if (ll != null && ll.getChildCount() > 0){
        	iconsLayout.addView(ll);
        }
	}
	
	/**
	 * Relies on iconParams having been built by fillIconGrid.
	 */
	private ImageView createIconView(){
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(iconParams);
		iv.setBackgroundResource(R.drawable.js_checkin_item_border);
		return iv;
	}
	
	@Override
	public void show() {
		super.show();
		playShowAnimation();
	}
	
	/**
	 * Animates only contentLayout, not the whole root view.
	 */
	public void playShowAnimation(){
		Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.js_checkin_show);
		contentLayout.startAnimation(inAnim);
	}
}
