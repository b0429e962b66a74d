/*
 * Drives the order page for one reward: the reward detail passed in the fragment arguments fixes
 * unit price, point limits, pay type and reward type, while the fragment keeps the chosen quantity
 * and the points to spend (payPoints) as shared state. Each change to quantity or typed points
 * goes through changeCount or applyInputPoints, which reset or validate payPoints and then redraw
 * the points, cash and total views from those same values. By reward type it shows a recharge
 * account or fetches and lets the user pick a delivery address, and by smsVerification it adds a
 * verify-code request with a one-second countdown. submitOrder checks address, code and pay
 * channel, converts amounts to hundredths and hands them to OrderSubmitApi, whose callbacks either
 * finish with a success broadcast and record page or launch a payment screen.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.api.OrderSubmitApi;
import com.gavin.memedia.http.api.SearchAddressInterface;
import com.gavin.memedia.http.api.VerifyCodeApi;
import com.gavin.memedia.http.model.reponse.HttpRewardDetail;
import com.gavin.memedia.http.model.reponse.HttpRewardList;
import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.ReceiveAddressExtra;
import com.gavin.memedia.params.ReceiverEditExtra;
import com.gavin.memedia.params.RewardRecordDetailExtra;
import com.gavin.memedia.ui.CatchBackKeyEditText;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.ObservableScrollView;
import com.gavin.memedia.ui.PayChannelView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.DecimalInputFilter;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents the page to place an order for a reward. The order specific params
 * are defined in {@link HttpRewardDetail}.
 */
public class PlaceOrderFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Codes passed to changeCount: DECREASE takes one off the quantity, the RESET case adds one
     * after checking limits, and INCREASE_FOR_RECHARGE is used once from onCreateView to configure
     * the count controls without changing the quantity.
     */
    private static final int COUNT_CHANGE_DECREASE = 1;
    private static final int COUNT_CHANGE_INCREASE_FOR_RECHARGE = 2;
    private static final int COUNT_CHANGE_RESET = 0;
    /**
     * Action shared by createPurchaseDoneIntent, createPurchaseDoneFilter and
     * PurchaseDoneReceiver, so the sender and the listeners match on this single string.
     */
    private static final String ACTION_EQUIPMENT_PURCHASE_DONE = "action_equipment_purchase_done";
    private static final int REQUEST_CODE_ORDER_VERIFY = 13;
    /**
     * Countdown label filled with the remaining seconds by CountdownHandler; its trailing space
     * and unit are the characters MAX_SECONDS_PLACEHOLDER keeps out of the enlarged span.
     */
    private static final String SECONDS_FORMAT = "%d 秒";
    /**
     * Format strings filled by changeCount, applyInputPoints and refreshPointsPrice; each %s
     * receives the string form of a BigDecimal point or cash amount.
     */
    private static final String MIN_POINTS_INSUFFICIENT_FORMAT = "最小使用%s积分,您账户的积分不足";
    private static final String MIN_USABLE_POINTS_FORMAT = "最小使用%s积分";
    private static final String MAX_USABLE_POINTS_FORMAT = "最大可使用%s积分";
    private static final String UNIT_DEDUCTION_FORMAT = "%s x %s抵扣%s元";
    private static final String MAX_POINTS_DEDUCTION_FORMAT = "最高可用%s积分抵扣%s元";
    private static final String POINTS_DEDUCTION_FORMAT = "可用%s积分抵扣%s元";
    private static final int COUNT_INCREASE = 1;
    /**
     * Number of trailing characters of SECONDS_FORMAT, the space and the unit; for "59 秒" (length
     * 4) the span covers indices 0 to 2.
     */
    private static final int MAX_SECONDS_PLACEHOLDER = 2;

    /**
     * Prefixes for the receiver row, formatted by refreshReceiverInfo.
     */
    private static final String RECEIVER_ADDRESS_FORMAT = "收货地址:\t%s";
    private static final String RECEIVER_NAME_FORMAT = "收货人:%s";

    /**
     * Request code for both receiver pages launched from onClick; onActivityResult reads the
     * chosen address from either result under the same extra key.
     */
    public static final int REQUEST_CODE_RECEIVER = 1;

    private View containerLayout;
    private View rechargeNumberLayout;
    private View orderCountLayout;
    private View orderTotalCostsLayout;
    private View payInfoLayout;
    View orderVerifyLayout;
    private View receiverInfoLayout;
    private View fixedPointsLayout;
    private View calculatePointsLayout;
    private View fixedCashLayout;
    private View calculateCashLayout;

    View toPayButton;

    /**
     * Reward read from the arguments in onCreate; every price, limit and layout decision below
     * reads it, and onCreate finishes the activity when it is missing.
     */
    HttpRewardDetail rewardDetail;

    private DisplayImageOptions displayOptions;
    /**
     * Price per item at scale 2; setScale with ROUND_UNNECESSARY throws ArithmeticException if the
     * reward price carries more than two decimals.
     */
    private BigDecimal unitPrice;
    /**
     * Starts at one; only changeCount alters it, and the decrease button is disabled at one, which
     * keeps it from being lowered further.
     */
    private BigDecimal quantity = BigDecimal.ONE;
    /**
     * Per-item point limits in whole points, converted from the detail's hundredth units by
     * dividing by 100, e.g. maxExperience 250 becomes 2.5.
     */
    private BigDecimal maxPoints;
    private BigDecimal minPoints;
    /**
     * User's available points at scale 2, read once in onCreate, so a balance change while the
     * page is open is not picked up here.
     */
    private BigDecimal userPoints;

    private OrderSubmitApi orderSubmitApi;
    /**
     * Submission results reach OrderSubmitCallback through OrderSubmitAdapter, which is also given
     * this fragment.
     */
    private OrderSubmitApi.OrderSubmitListener orderSubmitListener = new OrderSubmitAdapter(this, new OrderSubmitCallback());

    private VerifyCodeApi verifyCodeApi;
    private VerifyCodeApi.VerifyCodeListener verifyCodeListener = new VerifyCodeCallback();

    /**
     * Bound to the looper of the thread that constructs the fragment, so CountdownTask, which
     * fires on the Timer's background thread, posts the remaining seconds here and only this
     * handler touches the views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new CountdownHandler();
    /**
     * Shared by startCountdown, CountdownHandler and onDestroy; it is set to null after each
     * cancel because a cancelled Timer cannot schedule new tasks, so startCountdown then creates a
     * fresh one.
     */
    Timer countdownTimer;
    /**
     * Remaining seconds, decremented on the Timer thread and delivered to the handler as the
     * message's what value.
     */
    int countdownSeconds;
    /**
     * Chooses which receiver page onClick opens: true opens the address manager with the current
     * address, false opens the edit page in add mode; a returned result sets it to true.
     */
    boolean receiverFromPicker = true;
    /**
     * False until an address search succeeds; while false a tap on the receiver row starts another
     * search instead of opening a page.
     */
    boolean addressFetched = false;
    LoadingView loadingView;

    private SearchAddressInterface rewardAddressApi;
    private SearchAddressInterface.SearchAddressCallback addressListener = new AddressSearchCallback();
    /**
     * Chosen delivery address, null until one is found or returned; submitOrder refuses a
     * rewardType 4 order while it is null.
     */
    HttpUserAddressSearchResult.UserAddress receiverAddress;
    /**
     * Points the user will spend, the cap from calculateMaxPoints or zero for payType 3 after each
     * reset; refreshPointsPrice, refreshCashPrice and submitOrder all compute from this one value.
     */
    BigDecimal payPoints;
    String selectedPayChannel;

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_REWARD_DETAIL = "reward_detail_extra";

    /**
     * Converts the detail's numbers into BigDecimal state and creates the three API clients with
     * their listeners; this must run before onCreateView, which reads these fields. When the
     * argument is absent it only shows a toast and finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardDetail = (HttpRewardDetail) getArguments().getSerializable(
                EXTRA_REWARD_DETAIL);
        if (rewardDetail != null) {
            unitPrice = (new BigDecimal(rewardDetail.price)).setScale(2,
                    BigDecimal.ROUND_UNNECESSARY);
            Logger.debug(rewardDetail.rewardName + ": price is " + unitPrice);
            userPoints = new BigDecimal(String.valueOf(UserAssetManager
                    .getInstance(context).getAssetInfo().mAvailable))
                    .setScale(2, BigDecimal.ROUND_UNNECESSARY);
            Logger.debug("user total points: " + userPoints);
            // Going through String.valueOf of the float quotient gives the BigDecimal the float's
            // short decimal form, e.g. minExperience 150 gives "1.5" and BigDecimal 1.5 rather
            // than a long binary expansion.
            minPoints = new BigDecimal(String.valueOf(rewardDetail.minExperience / 100.0f));
            maxPoints = new BigDecimal(String.valueOf(rewardDetail.maxExperience / 100.0f));
            Logger.debug(rewardDetail.rewardName + ": min points: " + minPoints + "; max points: " + maxPoints);
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_small_thumbnail)
                    .showImageForEmptyUri(R.drawable.default_small_thumbnail)
                    .showImageOnFail(R.drawable.default_small_thumbnail)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            // Pay types other than 3 start at the largest allowed spend, which calculateMaxPoints
            // caps at the user's balance; payType 3 spends no points.
            if (rewardDetail.payType != 3) {
                payPoints = calculateMaxPoints();
            } else {
                payPoints = BigDecimal.ZERO;
            }
            orderSubmitApi = new OrderSubmitApi(context);
            orderSubmitApi.setListener(orderSubmitListener);

            verifyCodeApi = new VerifyCodeApi(context);
            verifyCodeApi.setListener(verifyCodeListener);

            rewardAddressApi = new SearchAddressInterface(context);
            rewardAddressApi.setCallback(addressListener);
        } else {
            ToastUtils.showShortToast(context, "系统出错,请稍后重试...");
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        View view = inflater.inflate(R.layout.place_order_layout, null);
        ObservableScrollView scrollView = (ObservableScrollView) view
                .findViewById(R.id.scroll_view);
        // With FOCUS_BEFORE_DESCENDANTS the scroll view itself is offered focus before its
        // children, which keeps the verify-code and points inputs from taking focus when the page
        // opens.
        scrollView.setFocusable(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        scrollView.setOnScrollChangeListener(new ScrollListener(scrollView));
        containerLayout = view.findViewById(R.id.container);
        ImageView orderImage = (ImageView) view.findViewById(R.id.order_image);
        // Shows the first image URL only; the list must hold at least one entry or get(0) throws.
        ImageLoader.getInstance().displayImage(rewardDetail.maxImageUrl.get(0),
                orderImage, displayOptions);

        TextView orderName = (TextView) view.findViewById(R.id.order_name);
        orderName.setText(rewardDetail.rewardName);

        TextView orderPrice = (TextView) view.findViewById(R.id.order_price);

        // For the all-points pay type the headline shows the per-item point limit, formatted from
        // hundredths, instead of a cash price.
        if (rewardDetail.payType == HttpRewardList.PAY_TYPE_ALL_USE_POINT) {
            String points = formatPoints(rewardDetail.maxExperience);
            orderPrice.setText(points);
            view.findViewById(R.id.point_price_icon)
                    .setVisibility(View.VISIBLE);
        } else {
            orderPrice.setText(prettifyPrice(10, 15, unitPrice));
        }

        rechargeNumberLayout = view.findViewById(R.id.recharge_number_layout);
        receiverInfoLayout = view.findViewById(R.id.receiver_info_layout);
        orderTotalCostsLayout = view
                .findViewById(R.id.order_total_costs_layout);
        orderCountLayout = view.findViewById(R.id.order_count_layout);

        fixedPointsLayout = view.findViewById(R.id.fixed_points_layout);
        calculatePointsLayout = view.findViewById(R.id.calculate_points_layout);

        fixedCashLayout = view.findViewById(R.id.fixed_cash_layout);
        calculateCashLayout = view.findViewById(R.id.calculate_cash_layout);
        payInfoLayout = view.findViewById(R.id.pay_info_layout);
        orderVerifyLayout = view.findViewById(R.id.order_verify_layout);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Order matters: the layout fields above must be looked up first because these calls read
        // them, and changeCount with the recharge code only configures the count controls, so
        // quantity is still one when the price views are drawn.
        setupRewardTypeViews();
        refreshTotalCosts();
        changeCount(COUNT_CHANGE_INCREASE_FOR_RECHARGE);
        refreshPointsPrice();
        refreshCashPrice();
        setupVerifyCode();
        toPayButton = view.findViewById(R.id.to_pay_button);
        toPayButton.setOnClickListener(this);

        // Started after the views exist because the search shows loadingView and its result writes
        // into the receiver row.
        fetchAddressIfNeeded();
        return view;
    }

    /**
     * Turns a point count in hundredths into a two-decimal string, e.g. 1234 becomes "12.34".
     */
    private String formatPoints(int points) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(points / 100.0f);
    }

    /**
     * Only rewardType 4 uses a delivery address; the result arrives in AddressSearchCallback, and
     * addressFetched stays false until it does, so a tap on the receiver row meanwhile searches
     * again.
     */
    private void fetchAddressIfNeeded() {
        if (rewardDetail.rewardType == 4) {
            rewardAddressApi.searchAddress();
            loadingView.show();
            addressFetched = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancelling here stops CountdownTask from posting to the handler after the views are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * A back press that closes the points editor commits its value and is consumed; the base
     * handling runs only when the editor was not open with an active input method.
     */
    @Override
    public boolean onBackPressed() {
        return hideInputPoints(true) || super.onBackPressed();
    }

    /**
     * Converts the server's minutes to seconds, e.g. 2 becomes 120, and schedules CountdownTask
     * with no delay and a one-second period, so the first tick shows 119.
     */
    private void startCountdown(int minutes) {
        countdownSeconds = minutes * 60;
        ToastUtils.showShortToast(getActivity(), R.string.getcode_success);
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
    }

    /**
     * Caps the spend at the lower of the per-item maximum times quantity and the user's balance,
     * e.g. maxPoints 2.5 and quantity 2 give 5.00, and a balance of 3.20 turns that into 3.20.
     */
    private BigDecimal calculateMaxPoints() {
        BigDecimal orderMax = maxPoints.multiply(quantity).setScale(2,
                BigDecimal.ROUND_UNNECESSARY);
        if (userPoints.compareTo(orderMax) < 0) {
            return userPoints;
        } else {
            return orderMax;
        }
    }

    /**
     * Minimum spend for the current quantity, with no cap at the balance; applyInputPoints rejects
     * typed values below it, e.g. minPoints 1.5 with quantity 3 gives 4.5.
     */
    private BigDecimal calculateMinPoints() {
        return minPoints.multiply(quantity);
    }

    /**
     * Prefixes the currency sign and sizes it apart from the digits: index 0 to 1 is the sign at
     * yuanSize dp and the rest at amountSize dp, so 12.50 renders as a small sign followed by a
     * larger "12.50".
     */
    private SpannableString prettifyPrice(int yuanSize, int amountSize,
            BigDecimal price) {
        String priceText = "￥" + price;
        SpannableString priceSpan = new SpannableString(priceText);
        AbsoluteSizeSpan yuanSizeSpan = new AbsoluteSizeSpan(ScreenUtils.dipToPx(
                context, yuanSize));
        priceSpan.setSpan(yuanSizeSpan, 0, 1, 0);
        AbsoluteSizeSpan amountSizeSpan = new AbsoluteSizeSpan(ScreenUtils.dipToPx(
                context, amountSize));
        priceSpan.setSpan(amountSizeSpan, 1, priceText.length(), 0);
        return priceSpan;
    }

    /**
     * Fires each second on the Timer thread and passes the decremented count to the handler rather
     * than touching views itself.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(--countdownSeconds);
        }
    }

    /**
     * Receives the remaining seconds in msg.what; at zero or below it stops the timer and restores
     * the button's label and enabled state, otherwise it redraws the countdown label.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TextView verifyCodeView = (TextView) orderVerifyLayout
                    .findViewById(R.id.get_order_verify_code);
            if (msg.what <= 0) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                verifyCodeView.setText(getVerifyButtonText());
                verifyCodeView.setEnabled(true);
                return;
            }
            String restCountdown = String.format(SECONDS_FORMAT, msg.what);
            SpannableString spannable = new SpannableString(restCountdown);
            // enlarge the number only, not the trailing unit
            spannable.setSpan(new AbsoluteSizeSpan(17, true), 0,
                    restCountdown.length() - MAX_SECONDS_PLACEHOLDER, 0);
            verifyCodeView.setText(spannable);
        }
    }

    /**
     * rewardType 0 and 3 show the recharge row with the logged-in username as the account,
     * rewardType 4 shows the clickable receiver row, and any other type shows neither.
     */
    private void setupRewardTypeViews() {
        switch (rewardDetail.rewardType) {
        case 0:
        case 3:
            rechargeNumberLayout.setVisibility(View.VISIBLE);
            TextView rechargeNumber = (TextView) rechargeNumberLayout
                    .findViewById(R.id.recharge_number);
            rechargeNumber.setText(AppUtils.getUsername(context));
            break;
        case 4:
            receiverInfoLayout.setVisibility(View.VISIBLE);
            refreshReceiverInfo();
            receiverInfoLayout.setOnClickListener(this);
            break;
        default:
            break;
        }
    }

    /**
     * smsType 2 swaps the default label for the audio-code label; CountdownHandler calls this to
     * put back the same label when the countdown ends.
     */
    final String getVerifyButtonText() {
        String buttonText = getString(R.string.getcode);
        if (rewardDetail.smsType == 2) {
            buttonText = getString(R.string.get_audio_code);
        }
        return buttonText;
    }

    /**
     * The verify-code row appears only when smsVerification is 0, the same value that makes
     * submitOrder require and send a six-digit code.
     */
    private void setupVerifyCode() {
        if (rewardDetail.smsVerification == 0) {
            orderVerifyLayout.setVisibility(View.VISIBLE);
            orderVerifyLayout.findViewById(R.id.get_order_verify_code)
                    .setOnClickListener(this);
            TextView getVeriButton = (TextView) orderVerifyLayout
                    .findViewById(R.id.get_order_verify_code);
            getVeriButton.setText(getVerifyButtonText());
        }
    }

    /**
     * With no address both labels still show their prefixes with empty values; otherwise name and
     * phone are separated by tabs and the address uses the model's detailed form.
     */
    final void refreshReceiverInfo() {
        String receiverName = "";
        String receiverAddressText = "";
        if (receiverAddress != null) {
            receiverName = String.format("\t%s\t\t\t\t\t%s",
                    receiverAddress.userName, receiverAddress.userPhone);
            receiverAddressText = receiverAddress.getAddressDetailed();
        }
        TextView receiverNameAndPhone = (TextView) receiverInfoLayout
                .findViewById(R.id.receiver_name_phone);
        receiverNameAndPhone.setText(String.format(RECEIVER_NAME_FORMAT,
                receiverName));
        TextView receiverAddressView = (TextView) receiverInfoLayout
                .findViewById(R.id.receiver_address);
        receiverAddressView.setText(String.format(RECEIVER_ADDRESS_FORMAT,
                receiverAddressText));
    }

    /**
     * Total is unit price times quantity, e.g. 19.99 times 2 shows 39.98; the all-points pay type
     * has no cash total, so its row stays hidden.
     */
    private void refreshTotalCosts() {
        if (rewardDetail.payType != HttpRewardList.PAY_TYPE_ALL_USE_POINT) {
            orderTotalCostsLayout.setVisibility(View.VISIBLE);
            TextView orderTotalCosts = (TextView) orderTotalCostsLayout
                    .findViewById(R.id.order_total_costs);
            SpannableString totalCosts = prettifyPrice(10, 15,
                    unitPrice.multiply(quantity));
            orderTotalCosts.setText(totalCosts);
        }
    }

    /**
     * The quantity ceiling is the smaller of the per-user exchange limit and the stock, e.g. a
     * limit of 5 with 3 in stock allows 3.
     */
    private int getMaxExchangeCount() {
        return Math.min(rewardDetail.maxExchangeCount, rewardDetail.quantity);
    }

    /**
     * Applies a count change code, then keeps a visible decrease button disabled at quantity one
     * and, only if the count actually changed, redraws count, points, cash and total from the new
     * payPoints.
     */
    private void changeCount(final int change) {
        boolean countChanged = false;
        switch (change) {
        case COUNT_CHANGE_RESET:
            // Both checks must pass to add an item: the new count may not exceed
            // getMaxExchangeCount, and the minimum points for it must be strictly below the
            // balance. With minPoints 1.5, balance 4.00 and quantity 2, the next count needs 4.50,
            // so the toast shows 4.50 and quantity stays 2.
            BigDecimal nextQuantity = quantity.add(BigDecimal.ONE);

            if (nextQuantity.compareTo(new BigDecimal(String
                    .valueOf(getMaxExchangeCount()))) <= 0) {
                BigDecimal minNeededPoints = minPoints.multiply(nextQuantity);
                if (minNeededPoints.compareTo(userPoints) < 0) {
                    quantity = nextQuantity;
                    // Any count change resets payPoints to the new cap (zero for payType 3), so an
                    // amount the user typed earlier is discarded.
                    payPoints = rewardDetail.payType != 3 ? calculateMaxPoints() : BigDecimal.ZERO;
                    countChanged = true;
                } else {
                    ToastUtils.showLongToast(context, String.format(
                            MIN_POINTS_INSUFFICIENT_FORMAT,
                            minNeededPoints.setScale(2,
                                    BigDecimal.ROUND_UNNECESSARY)));
                }
            } else {
                ToastUtils.showLongToast(context, "抱歉,超过兑换数量上限");
            }
            break;
        // No lower bound is checked here; the decrease button being disabled at quantity one is
        // what keeps the count positive.
        case COUNT_CHANGE_DECREASE:
            quantity = quantity.subtract(BigDecimal.ONE);
            payPoints = rewardDetail.payType != 3 ? calculateMaxPoints() : BigDecimal.ZERO;
            countChanged = true;
            break;
        // Used once during view setup: recharge types hide the stepper and show a fixed count
        // view, other types wire the stepper buttons to onClick.
        case COUNT_CHANGE_INCREASE_FOR_RECHARGE:
            if (rewardDetail.rewardType == 0
                    || rewardDetail.rewardType == 3) {
                orderCountLayout.findViewById(R.id.count_for_recharge_type)
                        .setVisibility(View.VISIBLE);
                orderCountLayout.findViewById(R.id.increase_count)
                        .setVisibility(View.GONE);
                orderCountLayout.findViewById(R.id.order_count).setVisibility(
                        View.GONE);
                orderCountLayout.findViewById(R.id.decrease_count)
                        .setVisibility(View.GONE);
            } else {
                orderCountLayout.findViewById(R.id.increase_count)
                        .setOnClickListener(this);
                orderCountLayout.findViewById(R.id.decrease_count)
                        .setOnClickListener(this);
            }
            break;
        default:
            break;
        }

        // Checked on every call, including setup, so a visible decrease button starts disabled at
        // the initial quantity of one.
        if (orderCountLayout.findViewById(R.id.decrease_count).getVisibility() == View.VISIBLE) {
            orderCountLayout.findViewById(R.id.decrease_count).setEnabled(
                quantity.compareTo(BigDecimal.ONE) <= 0 ? false : true);
        }

        if (countChanged) {
            String countText = quantity.toString();
            TextView orderCount = (TextView) orderCountLayout
                    .findViewById(R.id.order_count);
            orderCount.setText(countText);

            refreshPointsPrice();
            refreshCashPrice();
            refreshTotalCosts();
        }
    }

    /**
     * Three cases by pay type: all points shows the fixed point spend, cash only shows nothing
     * here, and every other type shows the adjustable row with the spend, the rate and the
     * deduction.
     */
    private void refreshPointsPrice() {
        int payType = rewardDetail.payType;
        if (payType == HttpRewardList.PAY_TYPE_ALL_USE_POINT) {
            fixedPointsLayout.setVisibility(View.VISIBLE);
            String pointsCountText = payPoints.setScale(2,
                    BigDecimal.ROUND_UNNECESSARY).toString();
            TextView fixedPointsNumber = (TextView) fixedPointsLayout
                    .findViewById(R.id.fixed_points);
            fixedPointsNumber.setText(pointsCountText);
        } else if (payType != HttpRewardList.PAY_TYPE_ONLY_USE_CASH) {
            calculatePointsLayout.setVisibility(View.VISIBLE);
            TextView pointsNumberInput = (TextView) calculatePointsLayout
                    .findViewById(R.id.input_points);
            TextView orderPointsDescription = (TextView) calculatePointsLayout
                    .findViewById(R.id.order_description);
            TextView calculatePointsDeduction = (TextView) calculatePointsLayout
                    .findViewById(R.id.calculate_input_points_result);
            // Deduction is spend times rate rounded up at two decimals, e.g. a spend of 3.33 at a
            // rate of 0.5 gives 1.665, shown as 1.67; refreshCashPrice and submitOrder round the
            // same way so the three agree.
            BigDecimal pointsPerYuan = new BigDecimal(rewardDetail.rate)
                    .setScale(2, BigDecimal.ROUND_UNNECESSARY);
            calculatePointsDeduction.setText(String.format(UNIT_DEDUCTION_FORMAT,
                payPoints.setScale(2, BigDecimal.ROUND_UNNECESSARY),
                pointsPerYuan,
                payPoints.multiply(pointsPerYuan).setScale(2,
                    BigDecimal.ROUND_CEILING)));
            pointsNumberInput.setText(payPoints.setScale(2,
                    BigDecimal.ROUND_UNNECESSARY).toString());
            String totalPointsText;
            // Only the changeable-points type makes the amount tappable and lets a tap on the
            // container close the editor; the others show it read-only.
            if (payType == HttpRewardList.PAY_TYPE_USE_CHANGEABLE_POINT) {
                pointsNumberInput.setEnabled(true);
                pointsNumberInput.setOnClickListener(this);
                containerLayout.setOnClickListener(this);
                totalPointsText = MAX_POINTS_DEDUCTION_FORMAT;
            } else {
                pointsNumberInput.setEnabled(false);
                totalPointsText = POINTS_DEDUCTION_FORMAT;
            }
            // The description shows the cap from calculateMaxPoints, not the current spend, so it
            // stays the same when the user types a smaller amount.
            orderPointsDescription.setText(String.format(totalPointsText,
                    calculateMaxPoints().toString(), calculateMaxPoints()
                            .multiply(pointsPerYuan).setScale(2,
                                    BigDecimal.ROUND_CEILING).toString()));
        }
    }

    /**
     * Validates a typed amount against the current bounds: above the cap it is clamped to the cap
     * with a toast, below the minimum it is dropped with a toast. E.g. cap 5.00 and input 7 sets
     * payPoints to 5.00; minimum 1.50 and input 1 leaves payPoints unchanged.
     */
    private void applyInputPoints(String inputPoints) {
        // hideInputPoints passes only non-empty text other than a lone dot, which new BigDecimal
        // would reject with NumberFormatException.
        BigDecimal inputPointsInDecimal = new BigDecimal(inputPoints);
        BigDecimal userMaxPoints = calculateMaxPoints();
        BigDecimal userMinPoints = calculateMinPoints();
        if (inputPointsInDecimal.compareTo(userMaxPoints) > 0) {
            ToastUtils.showLongToast(context,
                    String.format(MAX_USABLE_POINTS_FORMAT, userMaxPoints));
            inputPointsInDecimal = calculateMaxPoints();
        } else if (inputPointsInDecimal.compareTo(userMinPoints) < 0) {
            ToastUtils.showLongToast(context,
                    String.format(MIN_USABLE_POINTS_FORMAT,
                            userMinPoints.setScale(2, BigDecimal.ROUND_UNNECESSARY)));
            inputPointsInDecimal = null;
        }
        // compareTo ignores scale, so typing 5 when payPoints is 5.00 counts as no change and
        // skips the redraw.
        if (inputPointsInDecimal != null && payPoints.compareTo(inputPointsInDecimal) != 0) {
            payPoints = inputPointsInDecimal;
            refreshPointsPrice();
            refreshCashPrice();
            refreshTotalCosts();
        }
    }

    /**
     * Cash only shows unit price times quantity; mixed types subtract the rounded-up point
     * deduction, e.g. unit price 10.00, quantity 2 and a spend of 5.00 at rate 1 leave 15.00; the
     * all-points type shows no cash.
     */
    private void refreshCashPrice() {
        int payType = rewardDetail.payType;
        if (payType == HttpRewardList.PAY_TYPE_ONLY_USE_CASH) {
            fixedCashLayout.setVisibility(View.VISIBLE);
            payInfoLayout.setVisibility(View.VISIBLE);
            BigDecimal totalCost = unitPrice.multiply(quantity).setScale(2,
                    BigDecimal.ROUND_UNNECESSARY);
            TextView fixedCashPrice = (TextView) fixedCashLayout
                    .findViewById(R.id.fixed_cash);
            SpannableString fixedCash = prettifyPrice(12, 18, totalCost);
            fixedCashPrice.setText(fixedCash);
        } else if (payType != HttpRewardList.PAY_TYPE_ALL_USE_POINT) {
            calculateCashLayout.setVisibility(View.VISIBLE);
            payInfoLayout.setVisibility(View.VISIBLE);
            BigDecimal usePoints = payPoints;
            BigDecimal minusCash = usePoints.multiply(
                    new BigDecimal(rewardDetail.rate)).setScale(2,
                    BigDecimal.ROUND_CEILING);
            BigDecimal priceToPay = quantity.multiply(unitPrice)
                    .subtract(minusCash).setScale(2, BigDecimal.ROUND_UNNECESSARY);
            TextView calculatedCashPrice = (TextView) calculateCashLayout
                    .findViewById(R.id.calculate_cash_result);
            SpannableString calculateCash = prettifyPrice(12, 18, priceToPay);
            calculatedCashPrice.setText(calculateCash);
            String payPointsText = usePoints.setScale(2,
                    BigDecimal.ROUND_UNNECESSARY).toString();
            TextView reminderCostPoints = (TextView) calculateCashLayout
                    .findViewById(R.id.reminder_cost_points);
            reminderCostPoints.setText(payPointsText);
        }
    }

    /**
     * Both receiver pages return a ReceiverEditExtra under the same key, and once an address has
     * come back later taps open the address manager. Request code 2 is the payment screen started
     * from onToPaySuccess, whose OK result closes this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_RECEIVER
                && resultCode == Activity.RESULT_OK) {
            ReceiverEditExtra extra = (ReceiverEditExtra) data
                    .getSerializableExtra("receiver_page_title_extra");
            receiverAddress = extra.getAddress();
            receiverFromPicker = true;
            refreshReceiverInfo();
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The reward is stored in the arguments under EXTRA_REWARD_DETAIL, where onCreate reads it
     * back.
     */
    public static PlaceOrderFragment newInstance(
            HttpRewardDetail rewardDetail) {
        PlaceOrderFragment newFragment = new PlaceOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_REWARD_DETAIL, rewardDetail);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Pairs with onClick, which disables the code button before requesting: failure turns it back
     * on, success keeps it off and starts the countdown whose end re-enables it.
     */
    class VerifyCodeCallback implements VerifyCodeApi.VerifyCodeListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure() {
            View view = orderVerifyLayout
                    .findViewById(R.id.get_order_verify_code);
            if (view != null) {
                view.setEnabled(true);
            }
        }

        @Override
        public void onSuccess(int minutes) {
            View buttonView = orderVerifyLayout
                    .findViewById(R.id.get_order_verify_code);
            if (buttonView != null) {
                buttonView.setEnabled(false);
                startCountdown(minutes);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * submitOrder disables the pay button after sending the request, and onFailure is the only
     * callback here that turns it back on.
     */
    class OrderSubmitCallback implements OrderSubmitAdapter.SubmitCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int retCode, long time, String message) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShortToast(context, message);
            }
            toPayButton.setEnabled(true);
        }

        @Override
        public void onSubmitSuccess(long orderIndex) {
            onExchangeSuccess(orderIndex);
        }

        /**
         * Request code 2 is the one onActivityResult checks to finish this page after a successful
         * payment.
         */
        @Override
        public void onToPaySuccess(Intent toPayIntent) {
            startActivityForResult(toPayIntent, 2);
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Sent by onExchangeSuccess through LocalBroadcastManager for rewardType 5, so a receiver must
     * register with createPurchaseDoneFilter on LocalBroadcastManager; local broadcasts do not
     * reach receivers registered with a Context.
     */
    public static Intent createPurchaseDoneIntent() {
        Intent recentDataUpdateIntent = new Intent();
        recentDataUpdateIntent.setAction(ACTION_EQUIPMENT_PURCHASE_DONE);
        return recentDataUpdateIntent;
    }

    public static IntentFilter createPurchaseDoneFilter() {
        IntentFilter filter = new IntentFilter(ACTION_EQUIPMENT_PURCHASE_DONE);
        return filter;
    }

    /**
     * Subclasses implement onPurchaseDone; onReceive calls it only for the shared action, so other
     * intents delivered to the same receiver are ignored.
     */
    public abstract static class PurchaseDoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(),
                    ACTION_EQUIPMENT_PURCHASE_DONE)) {
                onPurchaseDone();
            }
        }

        public abstract void onPurchaseDone();
    }

    /**
     * Result of fetchAddressIfNeeded. onFinish hides the loader on success and failure alike; on
     * failure addressFetched stays false, so the next tap on the receiver row searches again.
     */
    class AddressSearchCallback implements SearchAddressInterface.SearchAddressCallback {
        @Override
        public void onFailure(int retCode, String message) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShortToast(context, message);
            }
        }

        @Override
        public void onFinish() {
            loadingView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSearchAddress(HttpUserAddressSearchResult searchResult) {
            addressFetched = true;
            // Only the first returned address is used; an empty list leaves receiverAddress null,
            // which blocks submitOrder until the user adds one.
            receiverAddress = searchResult.address.size() == 0 ? null
                    : searchResult.address.get(0);
            // without a saved address the receiver page opens in add mode
            receiverFromPicker = receiverAddress != null;
            refreshReceiverInfo();
        }
    }

    /**
     * Closes the points editor if it is open, optionally committing its text through
     * applyInputPoints, then clears the text and hides the keyboard. It returns true only when the
     * editor was visible and the input method was active, which onBackPressed uses to consume the
     * press. It always restores focusability to the verify-code input, which opening the editor
     * removed.
     */
    private boolean hideInputPoints(boolean commitInput) {
        boolean keyboardHided = false;
        final EditText inputPointsWidget = (EditText) calculatePointsLayout
                .findViewById(R.id.input_points_edit_text);
        if (inputPointsWidget.getVisibility() == View.VISIBLE) {
            inputPointsWidget.setVisibility(View.GONE);
            inputPointsWidget.clearFocus();
            inputPointsWidget.setFocusable(false);
            if (commitInput) {
                Editable inputPointsEditable = inputPointsWidget.getText();
                if (inputPointsEditable != null) {
                    String inputPointsStr = inputPointsEditable.toString();
                    // Empty text or a lone dot is ignored rather than parsed, so the previous
                    // spend remains.
                    if (!TextUtils.isEmpty(inputPointsStr)
                            && !inputPointsStr.equals(".")) {
                        applyInputPoints(inputPointsStr);
                    }
                }
            }
            // Cleared on every close so reopening starts empty rather than showing the last typed
            // value.
            inputPointsWidget.setText("");
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(
                        inputPointsWidget.getApplicationWindowToken(), 0);
                keyboardHided = true;
            }
        }
        EditText verifyCodeInput = (EditText) orderVerifyLayout
                .findViewById(R.id.order_verify_code);
        verifyCodeInput.setFocusable(true);
        verifyCodeInput.setFocusableInTouchMode(true);
        return keyboardHided;
    }

    /**
     * Every branch except the points tap first closes the points editor; the count buttons discard
     * its text because a count change resets payPoints anyway, while the others commit it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.get_order_verify_code:
            hideInputPoints(true);
            v.setEnabled(false);
            verifyCodeApi.requestVerifyCode(
                    AppUtils.getUsername(context),
                    rewardDetail.rewardsKey);
            break;
        case R.id.receiver_info_layout:
            hideInputPoints(true);
            // Until a search has succeeded a tap retries it; after that, receiverFromPicker
            // chooses between the add page with no address and the manager page preloaded with the
            // current address, both returning through REQUEST_CODE_RECEIVER.
            if (!addressFetched) {
                fetchAddressIfNeeded();
            } else {
                Intent receiverIntent;
                if (!receiverFromPicker) {
                    ReceiverEditExtra extra = new ReceiverEditExtra();
                    extra.setMode(0);
                    extra.setAddress(null);
                    extra.setTitleType(3);
                    receiverIntent = new Intent(context,
                            RewardReceiverEditActivity.class);
                    receiverIntent.putExtra(
                            "receiver_page_title_extra",
                            extra);
                    startActivityForResult(
                            receiverIntent,
                            REQUEST_CODE_RECEIVER);
                    UserActionReporter.getInstance(context)
                            .reportEvent20000393();
                } else {
                    ReceiveAddressExtra receiveAddressExtra = new ReceiveAddressExtra();
                    receiveAddressExtra.setMode(2);
                    receiveAddressExtra.setAddress(receiverAddress);
                    receiverIntent = new Intent();
                    receiverIntent.setClass(getActivity(),
                            ReceiveAddressManagerActivity.class);
                    receiverIntent.putExtra("extra_key",
                            receiveAddressExtra);
                    startActivityForResult(
                            receiverIntent,
                            REQUEST_CODE_RECEIVER);
                }
            }
            break;
        case R.id.increase_count:
            hideInputPoints(false);
            changeCount(COUNT_CHANGE_RESET);
            break;
        case R.id.decrease_count:
            hideInputPoints(false);
            changeCount(COUNT_CHANGE_DECREASE);
            break;
        case R.id.input_points:
            // The verify-code input is made unfocusable so the points editor can take focus;
            // hideInputPoints restores it.
            EditText verifyCodeInput = (EditText) orderVerifyLayout
                    .findViewById(R.id.order_verify_code);
            verifyCodeInput.setFocusable(false);
            final CatchBackKeyEditText inputPointsWidget = (CatchBackKeyEditText) calculatePointsLayout
                    .findViewById(R.id.input_points_edit_text);
            inputPointsWidget.setVisibility(View.VISIBLE);
            inputPointsWidget.setFocusable(true);
            inputPointsWidget.setFocusableInTouchMode(true);
            inputPointsWidget.requestFocus();
            // Filters and key and back listeners are attached again on each open; Enter, back,
            // scrolling and outside taps all lead to hideInputPoints with commit.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new DecimalInputFilter();
            inputPointsWidget.setFilters(filters);
            inputPointsWidget.setOnKeyListener(new EnterKeyListener());
            inputPointsWidget.setBackKeyListener(new BackKeyListener());
            InputMethodManager imm = (InputMethodManager) inputPointsWidget
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputPointsWidget, 0);
            break;
        case R.id.container:
            hideInputPoints(true);
            break;
        case R.id.to_pay_button:
            hideInputPoints(true);
            submitOrder();
            break;
        default:
            break;
        }
    }

    /**
     * Acts only on the release of Enter, so one press commits once; returning true consumes the
     * key so the editor does not also handle it.
     */
    class EnterKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_UP) {
                hideInputPoints(true);
                return true;
            }
            return false;
        }
    }

    /**
     * Back inside the editor commits the typed value instead of discarding it.
     */
    class BackKeyListener implements CatchBackKeyEditText.OnBackKeyListener {
        @Override
        public void onBackKey() {
            hideInputPoints(true);
        }
    }

    /**
     * rewardType 5 also sends the local purchase-done broadcast; every success sends the global
     * exchange-success action, opens the record detail for the returned order index and finishes
     * the activity.
     */
    private void onExchangeSuccess(long orderIndex) {
        if (rewardDetail.rewardType == 5) {
            Logger.debug("buy equipment success, now start sync user equipment...");
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(createPurchaseDoneIntent());
        }
        Intent orderSuccessIntent = new Intent();
        orderSuccessIntent
                .setAction("com.gavin.memedia.RewardExchangeSuccessAction");
        getActivity().sendBroadcast(orderSuccessIntent);
        ToastUtils.showShortToast(context, "兑换成功");
        RewardRecordDetailExtra rewardRecordExtra = new RewardRecordDetailExtra();
        rewardRecordExtra.setRecordId(orderIndex);
        Navigator.getNavigator(context).openRewardRecordDetail(context,
                rewardRecordExtra);
        getActivity().finish();
    }

    /**
     * Checks run in order and each failure returns after a toast: a missing address for rewardType
     * 4, then an empty or non-six-digit code when smsVerification is 0, then the pay channel. The
     * event is reported before any check, so it fires on every tap of the pay button.
     */
    private void submitOrder() {
        UserActionReporter.getInstance(context).reportEvent20000415(
                rewardDetail.rewardsKey);
        if (rewardDetail.rewardType == 4
                && receiverAddress == null) {
            ToastUtils.showShortToast(context, "请填写收货地址");
        } else {
            if (rewardDetail.smsVerification == 0) {
                EditText verifyCodeText = (EditText) orderVerifyLayout
                        .findViewById(R.id.order_verify_code);
                String inputCode = verifyCodeText.getText() == null ? null
                        : verifyCodeText.getText().toString();
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.showShortToast(context,
                            getString(R.string.code_is_empty));
                    return;
                } else {
                    if (!CommonUtils.isSixDigits(inputCode)) {
                        ToastUtils.showShortToast(context,
                                getString(R.string.code_not_valid));
                        return;
                    }
                }
            }
            // Recomputes cash the same way as refreshCashPrice, so the channel check and the
            // amount sent match what the page shows.
            BigDecimal usePoints = payPoints;
            BigDecimal minusCash = usePoints.multiply(
                    new BigDecimal(rewardDetail.rate)).setScale(2,
                    BigDecimal.ROUND_CEILING);
            BigDecimal priceToPay = quantity.multiply(unitPrice).subtract(
                    minusCash);
            String payGate = ((PayChannelView) payInfoLayout
                    .findViewById(R.id.pay_channel_selector)).getPayChannel();
            // payType 0 skips the channel checks entirely; other types need a channel only when
            // cash above zero remains, and channel "001" additionally requires the WeChat app to
            // be installed.
            if (rewardDetail.payType != 0) {
                if (priceToPay.compareTo(BigDecimal.ZERO) > 0
                        && TextUtils.isEmpty(payGate)) {
                    ToastUtils.showShortToast(context, "请选择支付平台");
                    return;
                } else if (TextUtils.equals("001",
                        payGate)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                    if (!api.isWXAppInstalled()) {
                        ToastUtils.showShortToast(context, "微信未安装");
                        return;
                    }
                }
            }

            OrderSubmitApi.OrderSubmitParams params = new OrderSubmitApi.OrderSubmitParams();
            // Amounts are sent in hundredths as ints: unit price 19.99 times 2 gives orderAmount
            // 3998, a spend of 5.00 gives orderPoints 500, and cash of 34.98 gives orderCash 3498;
            // intValue drops any further fraction.
            BigDecimal hundred = new BigDecimal("100");
            params.rewardsKey = rewardDetail.rewardsKey;
            params.rewardsCount = quantity.intValue();
            params.payType = rewardDetail.payType;
            params.orderAmount = unitPrice.multiply(quantity)
                    .multiply(hundred).intValue();
            // payType 3 sends no points and payType 0 sends no cash fields, matching the branches
            // that skip those values above.
            if (rewardDetail.payType != 3) {
                params.orderPoints = usePoints.multiply(hundred).intValue();
            }
            if (rewardDetail.payType != 0) {
                params.cashGate = payGate;
                selectedPayChannel = payGate;
                params.orderCash = priceToPay.multiply(hundred).intValue();
            }
            if (rewardDetail.rewardType == 0) {
                params.exchangeCode = AppUtils.getUsername(context);
            }
            if (rewardDetail.smsVerification == 0) {
                params.verifyCode = ((EditText) orderVerifyLayout
                        .findViewById(R.id.order_verify_code)).getText()
                        .toString();
            }
            if (rewardDetail.rewardType == 4) {
                params.deliveryAddress = receiverAddress
                        .getAddressForHttpRequest();
                params.deliveryZip = receiverAddress.postCode;
                params.deliveryMobile = receiverAddress.userPhone;
                params.deliveryName = receiverAddress.userName;
            }
            // The button stays disabled after submitting so a second tap cannot send another
            // order; OrderSubmitCallback.onFailure re-enables it.
            orderSubmitApi.submitOrder(params);
            toPayButton.setEnabled(false);
        }
    }

    /**
     * Closes and commits the points editor when the page moves more than 10 pixels between scroll
     * events or stops at the bottom.
     */
    class ScrollListener implements ObservableScrollView.OnScrollChangedListener {
        private ObservableScrollView scrollView;

        public ScrollListener(ObservableScrollView scrollView) {
            super();
            this.scrollView = scrollView;
        }

        @Override
        public void onScrolled(int scrollX, int scrollY, int oldScrollX,
                int oldScrollY) {
            if (Math.abs(scrollY - oldScrollY) > 10) {
                hideInputPoints(true);
            }
        }

        @Override
        public void onScrollStop(int scrollX, int scrollY) {
            // The bottom is reached when visible height plus scroll offset covers the child, e.g.
            // a view 800 high scrolled to 1200 over a 2000-high child meets 2000 >= 2000.
            if (scrollView.getHeight() + scrollY >= scrollView.getChildAt(0)
                    .getHeight()) {
                hideInputPoints(true);
            }
        }
    }
}
