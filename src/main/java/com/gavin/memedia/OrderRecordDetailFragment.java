/*
 * Shows the detail of one redeemed reward order. onCreate reads the RewardRecordDetailExtra
 * argument and builds the detail query, and onCreateView binds the views and sends that query;
 * OrderDetailCallback hands the result to bindDetail. bindDetail turns sections on by payType and
 * codeType, then starts a payment countdown for status 19 or shows the after-sale button. The
 * countdown, close-order and retry-pay flows share timeOutSeconds, countdownHandler and the detail
 * field. onPause stops the countdown and onResume reloads the detail to start it again.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.memedia.http.api.CancelOrder;
import com.gavin.memedia.http.api.RetryPayApi;
import com.gavin.memedia.http.api.RewardRecordDetailApi;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordDetail;
import com.gavin.memedia.http.model.request.HttpRetryPayRequest;
import com.gavin.memedia.model.RewardReceiver;
import com.gavin.memedia.params.RewardRecordDetailExtra;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.CouponParser;
import com.gavin.memedia.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 用户领取的奖品的详情
 */
public class OrderRecordDetailFragment extends BaseFragment {

    private static final String RECEIVER_NAME_FORMAT = "收货人:\t%s";
    private static final String RECEIVER_ADDRESS_FORMAT = "收货地址:\t%s";
    /**
     * formatMinutes and formatSeconds fill this text with padded strings; buildCountdownText bolds
     * them at fixed offsets, so any change to the text before or between them moves the bold
     * spans.
     */
    private static final String AUTO_CLOSE_FORMAT = "订单将在%s分%s秒后自动关闭,请尽快支付哦~";
    // 充值号码的布局内容
    private static final String RECHARGE_NUMBER_FORMAT = "充值号码 %s";
    private static final String ORDER_NUMBER_FORMAT = "订单号: %s";
    /**
     * What OrderCountdownHandler ticks on; setupCountdown and onPause remove pending ticks by this
     * value.
     */
    private static final int MSG_COUNTDOWN = 13;

    /**
     * Bundle key under which newInstance stores the order extra and onCreate reads it back.
     */
    public static final String ORDER_RECORD_DETAIL_KEY = "order_record_detail";

    /**
     * onActivityResult compares against this value; pay results for other request codes are
     * ignored.
     */
    private static final int REQUEST_PAY = 1;

    /**
     * Set by AfterSaleClickListener. From then on, refreshIfNeeded reloads on every resume, and
     * OrderDetailCallback updates only the after-sale button and stays silent on errors.
     */
    boolean customerServiceOpened = false;

    LoadingView loadingView;
    /**
     * 奖品详情背景，里面包含奖品图片，价格，我的积分等等UI
     */
    private View detailContainer;
    /**
     * 订单图片的ImageView
     */
    private ImageView orderImage;
    /**
     * 订单号的TextView
     */
    private TextView orderNumberText;
    /**
     * 订单名称
     */
    private TextView orderNameText;
    /**
     * 购买数量
     */
    private TextView orderCountText;
    /**
     * 积分开销Layout
     */
    private View pointCostsLayout;
    /**
     * 现金总额开销的布局
     */
    private View cashTotalCostsLayout;
    /**
     * 优惠券的复制布局
     */
    private LinearLayout couponCodeLayout;
    /**
     * 获取跳转链接的布局
     */
    private View jumpUrlLayout;
    /**
     * 使用说明布局
     */
    private View usageDescriptionLayout;
    /**
     * 积分使用
     */
    private View pointsUserCostsLayout;
    /**
     * 充值卡的布局
     */
    private View rechargeNumberLayout;
    /**
     * 物流信息布局
     */
    private View logisticsInfoLayout;
    /**
     * 订单过期的文本
     */
    TextView orderExpiredText;
    /**
     * 订单过期文本和下面文本的分割Divider
     */
    View orderExpiredDivider;
    /**
     * 重新支付分割Divider
     */
    private View retryPayDivider;
    /**
     * 重新支付布局
     */
    View retryOrderLayout;
    /**
     * Set once the user confirmed closing the order; later close taps skip the warning.
     */
    boolean closeConfirmed;
    /**
     * Pay channel chosen for the last retry, handed to PayActivity as PayInfo.payType.
     */
    String payChannel;
    /**
     * 接收人信息的布局
     */
    private View receiverInfoLayout;
    /**
     * 合计花费的布局
     */
    private View totalCostsLayout;

    /**
     * 后台详情
     */
    HttpRewardRecordDetail detail;

    /**
     * 客服布局
     */
    View customerServiceLayout;
    /**
     * 显示收货人信息时显示的分割线
     */
    private View logisticsLine;

    private View useDescriptionDivider;

    /**
     * 订单详情
     */
    RewardRecordDetailExtra order;

    /**
     * Created once in onCreate and reused for the first load, onRetry and refreshes, with every
     * result going to the single detailListener.
     */
    private RewardRecordDetailApi detailRequest;
    private RewardRecordDetailApi.RewardRecordDetailListener detailListener = new OrderDetailCallback(this);

    /**
     * Built on the first cancelOrder call and reused afterwards.
     */
    private CancelOrder cancelOrderRequest;

    /**
     * Null when no countdown is running; onResume combines this with timeOutSeconds > 0 to decide
     * whether to reload.
     */
    Handler countdownHandler;
    /**
     * Seconds left before auto close, taken from the server in setupCountdown; for example, 125
     * renders as 02 minutes 05 seconds.
     */
    int timeOutSeconds;

    String pendingText;

    boolean loaded;

    /**
     * Built in onCreate; the same thumbnail shows while loading, for an empty URL and on failure,
     * and images are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;

    /**
     * 获取OrderRecordDetailFragment的实例
     *
     * @return OrderRecordDetailFragment的实例
     */
    public static OrderRecordDetailFragment newInstance(RewardRecordDetailExtra orderRecordDetail) {
        // The extra travels in the arguments bundle, so it must be Serializable and comes back
        // with the fragment.
        OrderRecordDetailFragment fragment = new OrderRecordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_RECORD_DETAIL_KEY, orderRecordDetail);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取传递过来的参数
        Bundle bundle = getArguments();

        // 订单详情
        if (bundle != null) {
            // newInstance is the expected entry point: without arguments, order stays null and
            // onCreateView dereferences it.
            order = (RewardRecordDetailExtra) bundle
                    .getSerializable(ORDER_RECORD_DETAIL_KEY);
        }
        // Created here so it exists before onCreateView and onRetry send queries through it.
        detailRequest = new RewardRecordDetailApi(context);
        detailRequest.setListener(detailListener);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_small_thumbnail)
                .showImageForEmptyUri(R.drawable.default_small_thumbnail)
                .showImageOnFail(R.drawable.default_small_thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_record_detail_v24, null);
        // 显示加载中图片
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Stays visible until OrderDetailCallback hides it on success or on error.
        loadingView.show();
        // 订单信息内含布局
        detailContainer = view.findViewById(R.id.order_detail_container);
        // Every view looked up here must be bound before the query below is sent, because
        // bindDetail writes to them when the result arrives.
        orderImage = (ImageView) view.findViewById(R.id.order_image);
        orderNumberText = (TextView) view.findViewById(R.id.order_number);
        orderNameText = (TextView) view.findViewById(R.id.order_name);
        orderCountText = (TextView) view.findViewById(R.id.order_count);
        pointCostsLayout = view.findViewById(R.id.point_costs_layout);
        cashTotalCostsLayout = view.findViewById(R.id.cash_total_costs_layout);
        couponCodeLayout = (LinearLayout) view.findViewById(R.id.copy_coupon_code_layout);
        jumpUrlLayout = view.findViewById(R.id.get_jump_url_layout);
        usageDescriptionLayout = view.findViewById(R.id.order_usage_description_layout);
        pointsUserCostsLayout = view.findViewById(R.id.points_user_costs_layout);
        rechargeNumberLayout = view.findViewById(R.id.recharge_number_layout);
        // 物流信息布局
        logisticsInfoLayout = view.findViewById(R.id.logistics_info_layout);

        // 重新下单的布局
        orderExpiredText = (TextView) view.findViewById(R.id.order_expired_text_description);
        orderExpiredDivider = view.findViewById(R.id.order_expired_text_divider);
        retryPayDivider = view.findViewById(R.id.retry_pay_divider);
        retryOrderLayout = view.findViewById(R.id.retry_order_layout);

        // 接收人信息
        receiverInfoLayout = view.findViewById(R.id.receiver_info_layout);
        totalCostsLayout = view.findViewById(R.id.order_total_costs_layout);
        customerServiceLayout = view.findViewById(R.id.customer_service_layout);
        logisticsLine = view.findViewById(R.id.logistics_line);
        useDescriptionDivider = view.findViewById(R.id.divider_use_description);

        // 请求订单详情
        detailRequest.queryOrderDetail(order.getRecordId());
        view.findViewById(R.id.order_goods_information).setOnClickListener(new RewardsClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after the after-sale page has been opened.
        refreshIfNeeded();
        // A countdown stopped by onPause starts again from the server's remaining time.
        if (countdownHandler == null && timeOutSeconds > 0) {
            // On the first resume timeOutSeconds is still 0, so only the query from onCreateView
            // runs.
            onRetry();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending tick stops the countdown while paused. onResume reloads the detail,
        // whose bindDetail runs setupCountdown again.
        if (countdownHandler != null) {
            // The handler is dropped only when a tick is pending; a handler with no queued message
            // stays set.
            if (countdownHandler.hasMessages(MSG_COUNTDOWN)) {
                countdownHandler.removeMessages(MSG_COUNTDOWN);
                countdownHandler = null;
            }
        }
    }

    @Override
    public void onRetry() {
        // onResume also uses this to restart the countdown, and its result goes through
        // OrderDetailCallback like the first load.
        loadingView.show();
        detailRequest.queryOrderDetail(order.getRecordId());
    }

    /**
     * 是否需要刷新
     */
    private void refreshIfNeeded() {
        if (customerServiceOpened) {
            detailRequest.queryOrderDetail(order.getRecordId());
        }
    }


    /**
     * 保留两位小数，并分别设置￥符号和后面数字的字体大小
     */
    private SpannableString formatPriceSpan(int firstSize, int secondSize, String cash) {
        // ROUND_UNNECESSARY throws ArithmeticException when cash has more than two decimals, and
        // BigDecimal throws NumberFormatException on non-numeric text; for example, "9.9" becomes
        // the currency sign followed by "9.90".
        String priceString = "\uFFE5" + new BigDecimal(cash).setScale(2, BigDecimal.ROUND_UNNECESSARY);
        SpannableString priceSpan = new SpannableString(priceString);
        // The first span covers only the currency sign at index 0; the second covers the digits
        // through to the end.
        priceSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(context, firstSize)), 0, 1, 0);
        priceSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(context, secondSize)), 1, priceString.length(), 0);
        return priceSpan;
    }

    /**
     * "X"和"1"可设置不同的字体大小
     */
    private SpannableString formatCountSpan(int firstSize, int secondSize, int count) {
        // "x"
        String x = "x ";
        // Produces text such as "x 3"; the first span covers only the "x", while the space and the
        // count take the second size.
        String countString = x + count;
        SpannableString countSpan = new SpannableString(countString);
        countSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(context, firstSize)), 0, 1, 0);
        countSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(context, secondSize)), 1, countString.length(), 0);
        return countSpan;
    }

    /**
     * 格式化pointTextView积分文本，小数点后2位
     */
    private String formatPoints(int points) {
        String pointsInfo;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
        // Points are kept in hundredths: 1250 becomes 12.5 and prints as "12.50".
        float p = points / 100f;
        pointsInfo = decimalFormat.format(p);
        return pointsInfo;
    }

    /**
     * 根据不同的数据显示不同的UI布局
     */
    void bindDetail(HttpRewardRecordDetail detail) {
        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(detail.maxImageUrl, orderImage, imageOptions);
        // rewardName must not be null, because trim is called on it.
        orderNameText.setText(detail.rewardName.trim());
        orderNumberText.setText(String.format(ORDER_NUMBER_FORMAT, detail.ordersNo));

        //设置购买数量，"x"和数量可设置不同的字体大小
        orderCountText.setText(formatCountSpan(12, 14, detail.exchangeCount));
        //设置合计花费
        TextView totalCostsText = (TextView) totalCostsLayout.findViewById(R.id.order_total_costs);
        // The cash total is price times exchangeCount; for example, "9.90" times 3 gives 29.70,
        // and a price with more than two decimals makes setScale throw.
        if (!TextUtils.isEmpty(detail.price) && detail.payType != 0) {
            BigDecimal totalCash = new BigDecimal(detail.price).multiply(new BigDecimal(String.valueOf(detail.exchangeCount))).setScale(2, BigDecimal.ROUND_UNNECESSARY);

            totalCostsText.setText("\uFFE5" + totalCash);
            totalCostsLayout.setVisibility(View.VISIBLE);
        }
        //设置合计积分
        if (detail.payType == 0) {
            // payType 0 means points: the same total view shows the points from formatPoints with
            // the points icon, instead of a cash total.
            totalCostsText.setText(formatPoints(detail.experience)); //设置合计积分
            totalCostsLayout.findViewById(R.id.order_total_costs_points_image).setVisibility(View.VISIBLE);
            totalCostsLayout.setVisibility(View.VISIBLE);
        }
        //非积分支付时显示积分说明布局
        if (!TextUtils.isEmpty(detail.experienceText) && detail.payType != 0) {
            // The points note shows only for cash payments that have experienceText.
            pointCostsLayout.setVisibility(View.VISIBLE);
            TextView pointText = (TextView) pointCostsLayout.findViewById(R.id.point_costs_description);
            pointText.setText(detail.experienceText);
        }
        //积分支付
        if (detail.payType == 0) {//payType为0表示积分支付
            TextView pointsUserCosts = (TextView) pointsUserCostsLayout.findViewById(R.id.points_user_costs);
            pointsUserCosts.setText(formatPoints(detail.experience));
            pointsUserCostsLayout.setVisibility(View.VISIBLE);
        }
        //非积分支付的时候显示现金布局
        if (!TextUtils.isEmpty(detail.cash) && detail.payType != 0) {
            // Cash takes a 12sp currency sign and 18sp digits through formatPriceSpan.
            cashTotalCostsLayout.setVisibility(View.VISIBLE);
            TextView cashText = (TextView) cashTotalCostsLayout.findViewById(R.id.cash_total_costs);
            cashText.setText(formatPriceSpan(12, 18, detail.cash));
        }
        //有跳链接时显示跳链接布局
        if (!TextUtils.isEmpty(detail.jumpUrl) && CommonUtils.isUrl(detail.jumpUrl)) {
            // The link row shows only for a valid URL; without jumpUrlName, the layout's own text
            // stays.
            jumpUrlLayout.setVisibility(View.VISIBLE);
            TextView jumpUrlTmp = (TextView) jumpUrlLayout.findViewById(R.id.get_jump_url);
            if (!TextUtils.isEmpty(detail.jumpUrlName)) {
                jumpUrlTmp.setText(detail.jumpUrlName);
            }
            jumpUrlTmp.setOnClickListener(new JumpUrlClickListener(this, detail));
        }
        // 是否需要显示使用说明
        boolean shouldShowUsage = false;
        // codeType为4时隐藏使用说明
        if (detail.codeType != 4) {
            //使用说明
            String newUseDescription;
            if (!TextUtils.isEmpty(detail.useDescription)) {
                shouldShowUsage = true;
                usageDescriptionLayout.setVisibility(View.VISIBLE);
                //使用说明,使用"|"分隔，需要替换回车符号
                newUseDescription = detail.useDescription.replaceAll("\\|", "\n");
                TextView useDescription = (TextView) usageDescriptionLayout.findViewById(R.id.order_usage_description);
                // Below API 21, the auto-link mask turns web URLs in the text into links;
                // LinkMovementMethod lets link spans receive taps.
                if (Build.VERSION.SDK_INT < 21) {
                    useDescription.setAutoLinkMask(Linkify.WEB_URLS);
                }
                useDescription.setMovementMethod(LinkMovementMethod.getInstance());
                useDescription.setText(newUseDescription);
            }
        }
        // The divider shows exactly when the usage section stays hidden, which is for codeType 4
        // or an empty description.
        if (!shouldShowUsage) {
            useDescriptionDivider.setVisibility(View.VISIBLE);
        }
        // codeType picks the item section: 0 shows the recharge number, 1 the coupon codes, 4 the
        // logistics and receiver, and other values add nothing.
        switch (detail.codeType) {
            case 0:
                // 充值卡
                // 显示充值号码
                if (!TextUtils.isEmpty(detail.exchangeCode)) {
                    rechargeNumberLayout.setVisibility(View.VISIBLE);
                    TextView rechargeNumberText = (TextView) rechargeNumberLayout.findViewById(R.id.recharge_number);

                    rechargeNumberText.setText(String.format(RECHARGE_NUMBER_FORMAT, detail.exchangeCode));
                    //充值状态
                    if (!TextUtils.isEmpty(detail.statusText)) {
                        TextView rechargeStatus = (TextView) rechargeNumberLayout.findViewById(R.id.recharge_status);
                        rechargeStatus.setText(detail.statusText);
                    }
                }
                break;
            case 1:
                // 优惠券
                showCouponCodes(detail.snCode);
                break;
            case 4:
                // 实物
                // 显示物流信息
                showLogistics(detail);
                // 显示回执信息
                showReceiver(detail);
                // 显示状态栏信息
                showStatusText(detail);
                break;
            default:
                break;
        }

        // The container is made visible only after every section above has been configured.
        detailContainer.setVisibility(View.VISIBLE);
        // The countdown and after-sale parts exclude each other: setupCountdown acts only on
        // newStatus 19, which setupAfterSale rejects.
        setupCountdown(detail);
        setupAfterSale(detail);
    }

    private void setupCountdown(HttpRewardRecordDetail detail) {
        // Only an order awaiting payment (status 19) with time left gets the countdown and the
        // close and retry-pay controls.
        if (detail.newStatus == 19 && detail.timeOutSecond > 0) {
            timeOutSeconds = detail.timeOutSecond;
            orderExpiredText.setText(buildCountdownText());
            orderExpiredText.setVisibility(View.VISIBLE);
            orderExpiredDivider.setVisibility(View.VISIBLE);
            // Removing the old handler's pending tick keeps a rebind from running two countdowns
            // at once.
            if (countdownHandler != null) {
                countdownHandler.removeMessages(MSG_COUNTDOWN);
            }
            countdownHandler = new OrderCountdownHandler(this);
            // The first tick comes one second later, and OrderCountdownHandler continues from
            // there.
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            retryOrderLayout.setVisibility(View.VISIBLE);
            retryPayDivider.setVisibility(View.VISIBLE);
            retryOrderLayout.findViewById(R.id.close_order).setOnClickListener(new CloseOrderClickListener(this));
            retryOrderLayout.findViewById(R.id.retry_pay).setOnClickListener(new RetryPayClickListener(this));
        }
    }

    private void setupAfterSale(HttpRewardRecordDetail detail) {
        // Hidden for statuses 19, -1 and -2, and whenever there is no button text.
        if (detail.newStatus != 19 && detail.newStatus != -1 && detail.newStatus != -2 && !TextUtils.isEmpty(detail.afterSaleStatusTxt)) {
            TextView customerServiceText = (TextView) customerServiceLayout.findViewById(R.id.customer_service_button);
            customerServiceText.setText(detail.afterSaleStatusTxt);
            // Here taps go to CustomerServiceClickListener; after a reload, OrderDetailCallback
            // installs AfterSaleClickListener instead.
            customerServiceText.setOnClickListener(new CustomerServiceClickListener(this, detail));
            customerServiceLayout.setVisibility(View.VISIBLE);
            retryPayDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭订单
     */
    final void cancelOrder() {
        // The callback is attached only when the request is first created.
        if (cancelOrderRequest == null) {
            cancelOrderRequest = new CancelOrder(context);
            cancelOrderRequest.setListener(new CancelOrderCallback(this));
        }
        // 禁用关闭和立即支付按钮
        retryOrderLayout.findViewById(R.id.close_order).setEnabled(false);
        retryOrderLayout.findViewById(R.id.retry_pay).setEnabled(false);
        // Sent after both buttons are disabled, so further close or pay taps are blocked while the
        // request is in flight.
        cancelOrderRequest.cancelOrder(detail.ordersNo);
        loadingView.show();
    }

    private String formatMinutes() {
        // Subtracting the remainder leaves whole minutes: 125 - 5 = 120, 120 / 60 = 2, padded to
        // "02"; 600 seconds or more gives two or more digits, such as "10".
        int minute = timeOutSeconds - timeOutSeconds % 60;
        minute = minute / 60;
        return minute < 10 ? "0" + minute : String.valueOf(minute);
    }

    private String formatSeconds() {
        // For example, 125 % 60 = 5, which is padded to "05".
        int seconds = timeOutSeconds % 60;
        return seconds < 10 ? "0" + seconds : String.valueOf(seconds);
    }

    /**
     * 构建倒计时文本，分和秒的数字加粗
     */
    final SpannableString buildCountdownText() {
        String minutes = formatMinutes();
        String seconds = formatSeconds();

        SpannableString spannableString = new SpannableString(String.format(AUTO_CLOSE_FORMAT, minutes, seconds));
        // The first %s sits at index 4 of AUTO_CLOSE_FORMAT, and the seconds begin at 5 plus the
        // length of minutes, past the one-character unit between them.
        int indexText1 = 4;
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexText1, indexText1 + minutes.length(), 0);
        int indexText2 = 5;
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexText2 + minutes.length(), indexText2 + minutes.length() + seconds.length(), 0);

        return spannableString;
    }

    /**
     * 支付
     */
    void retryPay(String gate) {
        // A new RetryPayApi and RetryPayCallback are built on each call, unlike the cached cancel
        // request.
        RetryPayApi retryPayApi = new RetryPayApi(context);
        RetryPayApi.RetryPayListener generatePayOrderListener = new RetryPayCallback(this);
        retryPayApi.setListener(generatePayOrderListener);
        // 禁用关闭和立即支付按钮
        retryOrderLayout.findViewById(R.id.close_order).setEnabled(false);
        retryOrderLayout.findViewById(R.id.retry_pay).setEnabled(false);
        loadingView.show();
        // gate is sent as cashGate, and the request is built from the bound detail, so detail must
        // already be set.
        retryPayApi.retryPay(buildRetryPayRequest(gate));
    }

    /**
     * 重新支付数据
     */
    private HttpRetryPayRequest buildRetryPayRequest(String gate) {
        HttpRetryPayRequest request = new HttpRetryPayRequest();
        request.cashGate = gate;
        request.orderNum = detail.ordersNo;
        request.orderPoints = detail.experience;
        request.payType = detail.payType;
        // Cash is sent as an int in hundredths, e.g. "12.5" becomes 1250. The int conversion drops any
        // remaining fraction instead of rounding. cash must be a numeric string.
        request.orderCash = new BigDecimal(detail.cash).multiply(new BigDecimal(100)).intValue();
        request.rewardsCnt = detail.exchangeCount;
        // orderAmt is price times count in hundredths; for example, "9.90" times 3 times 100 =
        // 2970, and intValue drops any remaining fraction.
        request.orderAmt = new BigDecimal(detail.price).multiply(new BigDecimal(detail.exchangeCount)).multiply(new BigDecimal(100)).intValue();
        request.rewardsKey = detail.rewardsKey;
        return request;
    }

    /**
     * 显示优惠券信息，visibility变为Visible，并且添加对应布局
     */
    private void showCouponCodes(String couponCode) {
        // CouponParser yields a comma-separated list, and each code gets its own 44dp row with a
        // copy button.
        String finalCouponCode = CouponParser.parseCouponCodes(couponCode);
        // The section holds only the coupon rows, so a rebind starts from an empty one.
        couponCodeLayout.removeAllViews();
        if (!TextUtils.isEmpty(finalCouponCode)) {
            couponCodeLayout.setVisibility(View.VISIBLE);
            // For example, "A1,B2" gives two rows; String.split drops trailing empty entries.
            String[] codes = finalCouponCode.split(",");
            for (String code : codes) {
                View rootView = LayoutInflater.from(context).inflate(R.layout.order_record_detail_coupon_code_layout, null);
                TextView couponCodeText = (TextView) rootView.findViewById(R.id.coupon_code);
                View copyCouponCodeText = rootView.findViewById(R.id.copy_coupon_code);
                couponCodeText.setText(code);
                copyCouponCodeText.setOnClickListener(new CopyCouponListener(this, code));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 44.0F));
                couponCodeLayout.addView(rootView, layoutParams);
            }
        }
    }

    /**
     * 显示物流信息
     */
    private void showLogistics(HttpRewardRecordDetail detail) {
        // 物流信息
        if (detail.logistics != null && !TextUtils.isEmpty(detail.logistics.company) && !TextUtils.isEmpty(detail.logistics.no)) {
            // The section needs both a company and a tracking number, and the query button shows
            // only for a valid searchUrl.
            logisticsInfoLayout.setVisibility(View.VISIBLE);
            TextView company = (TextView) logisticsInfoLayout.findViewById(R.id.logisitics_company);
            company.setText(detail.logistics.company);
            TextView logisticsNo = (TextView) logisticsInfoLayout.findViewById(R.id.logisitics_no);
            logisticsNo.setText(detail.logistics.no);
            if (!TextUtils.isEmpty(detail.logistics.searchUrl) && CommonUtils.isUrl(detail.logistics.searchUrl)) {
                logisticsInfoLayout.findViewById(R.id.view_logistics_info).setVisibility(View.VISIBLE);
                logisticsInfoLayout.findViewById(R.id.view_logistics_info).setOnClickListener(new ViewLogisticsListener(this, detail));
            }
        }
    }

    /**
     * 显示状态信息
     */
    private void showStatusText(HttpRewardRecordDetail detail) {
        // 状态栏信息
        if (!TextUtils.isEmpty(detail.statusText)) {
        }
    }

    /**
     * 接收人信息
     */
    private void showReceiver(HttpRewardRecordDetail detail) {
        // A user name is required; the phone and address rows each hide themselves when empty.
        if (detail.userAddress != null && !TextUtils.isEmpty(detail.userAddress.userName)) {
            receiverInfoLayout.setVisibility(View.VISIBLE);
            logisticsLine.setVisibility(View.VISIBLE);
            TextView receiverName = (TextView) receiverInfoLayout.findViewById(R.id.receiver_name);
            TextView receiverPhone = (TextView) receiverInfoLayout.findViewById(R.id.receiver_phone);
            TextView receiverAddress = (TextView) receiverInfoLayout.findViewById(R.id.receiver_address);

            receiverName.setText(String.format(RECEIVER_NAME_FORMAT, detail.userAddress.userName));
            if (!TextUtils.isEmpty(detail.userAddress.phone)) {
                receiverPhone.setText(detail.userAddress.phone);
            } else {
                receiverPhone.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail.userAddress.address)) {
                String addressUi;
                String addressString = detail.userAddress.address;
                // The address may hold data that fromJson turns into a RewardReceiver. Any exception,
                // including a null result reaching getAddressForUI, falls back to the raw string.
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    RewardReceiver rewardReceiver = gson.fromJson(addressString, RewardReceiver.class);
                    addressUi = rewardReceiver.getAddressForUI();
                } catch (Exception e) {
                    addressUi = detail.userAddress.address;
                }
                receiverAddress.setText(String.format(RECEIVER_ADDRESS_FORMAT, addressUi));
            } else {
                receiverAddress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the pay request is handled: pay_result 0 re-enables both buttons, 1
        // finishes the activity, and a missing extra (-1) or any other value changes nothing.
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int payResult = data.getIntExtra("pay_result", -1);
                if (payResult == 0) {
                    retryOrderLayout.findViewById(R.id.close_order).setEnabled(true);
                    retryOrderLayout.findViewById(R.id.retry_pay).setEnabled(true);
                } else if (payResult == 1) {
                    getActivity().finish();
                }

            }
        }
    }

}
