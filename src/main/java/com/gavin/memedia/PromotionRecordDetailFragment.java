/*
 * Loads one promotion win by recordId and shows it, with the reward name as the heading and a body
 * built as one newline-separated string. onCreateView and onRetry send the same detail query with
 * this fragment as the callback. A failure shows the host's load-fail view, whose retry comes back
 * to onRetry.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.memedia.http.api.WinningRecordInterface;
import com.gavin.memedia.http.model.reponse.HttpWinningDetail;
import com.gavin.memedia.util.CouponParser;
import com.gavin.memedia.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One promotion win, by the record id in the arguments: the prize and activity, then what the
 * code type gives (the recharged phone number, or the coupon codes) and the prize's link.
 */
public class PromotionRecordDetailFragment extends BaseFragment implements
        WinningRecordInterface.WinningDetailCallback {

    private static final String ACTIVITY_FORMAT = "活动：%s";
    private static final String RECORD_NO_FORMAT = "中奖编号：%s";
    private static final String WIN_TIME_FORMAT = "中奖时间：%s";
    private static final String PHONE_FORMAT = "充值号码：%s";
    private static final String SN_CODE_FORMAT = "兑换码：%s";

    TextView heading;
    TextView text;
    private int recordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the fragment's arguments under the key that PromotionRecordListFragment puts
        // on its Intent; if the key is missing, getInt gives 0.
        recordId = getArguments().getInt("com.gavin.memedia.promotion_record_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_text, container, false);
        heading = (TextView) view.findViewById(R.id.page_heading);
        text = (TextView) view.findViewById(R.id.page_text);
        // The query starts with each new view, so recreating the view fetches the detail again.
        new WinningRecordInterface(context).queryDetail(recordId, this);
        return view;
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onRetry() {
        new WinningRecordInterface(context).queryDetail(recordId, this);
    }

    @Override
    public void onSuccess(HttpWinningDetail result) {
        HttpWinningDetail.WinningDetail detail = result.detailedInfo;
        if (detail == null) {
            // Without detailedInfo nothing changes, and the heading keeps whatever visibility the
            // layout gave it.
            return;
        }
        heading.setText(detail.rewardName);
        heading.setVisibility(View.VISIBLE);
        StringBuilder lines = new StringBuilder();
        lines.append(String.format(ACTIVITY_FORMAT, detail.activityName)).append('\n');
        if (!TextUtils.isEmpty(detail.winRecordNo)) {
            lines.append(String.format(RECORD_NO_FORMAT, detail.winRecordNo)).append('\n');
        }
        // A new formatter on each call renders winTime with the pattern yyyy-MM-dd HH:mm in the
        // CHINA locale.
        lines.append(String.format(WIN_TIME_FORMAT, new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA).format(detail.winTime))).append('\n');
        // A phone-type win with an empty phoneNum adds no line, since the else branch tests only
        // for the SN-code type.
        if (detail.codeType == HttpWinningDetail.WinningDetail.REWARD_TYPE_PHONE
                && !TextUtils.isEmpty(detail.phoneNum)) {
            lines.append(String.format(PHONE_FORMAT, detail.phoneNum)).append('\n');
        } else if (detail.codeType == HttpWinningDetail.WinningDetail.REWARD_TYPE_SNCODE) {
            String codes = CouponParser.parseCouponCodes(detail.snCode);
            if (!TextUtils.isEmpty(codes)) {
                // Commas become newlines, so the codes "A1,B2" put A1 after the label and B2 on
                // the next line.
                lines.append(String.format(SN_CODE_FORMAT, codes.replace(",", "\n"))).append('\n');
            }
        }
        if (!TextUtils.isEmpty(detail.rewardContent)) {
            lines.append('\n').append(detail.rewardContent).append('\n');
        }
        if (!TextUtils.isEmpty(detail.jumpUrl)) {
            // When a link name is present, it is followed by a full-width colon and then the URL.
            lines.append('\n').append(TextUtils.isEmpty(detail.jumpUrlName) ? "" : detail.jumpUrlName + "：")
                    .append(detail.jumpUrl);
        }
        // trim drops the trailing newline that every appended line leaves.
        text.setText(lines.toString().trim());
        // Runs after setText, so the web URLs in the final text become tappable links.
        Linkify.addLinks(text, Linkify.WEB_URLS);
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.showShortToast(context, message);
        showHostLoadFailView();
    }
}
