/*
 * Builds and shows a check-in reward dialog, turning coins, experience and an optional linked
 * description into a list of chest items. A dialog is made only when there are coins, or a
 * non-empty description with a URL accepted by CommonUtils.isUrl; experience alone never triggers
 * it. The result is whatever DialogUtils.showIfActive reports, or false when nothing qualifies.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.ui.checkin.ChestDialog;
import com.gavin.memedia.ui.checkin.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckinDialogHelper {
    private CheckinDialogHelper() {
    }

    /**
     * Example: coins 0, experience 20 and an empty desc create no dialog and return false, while
     * coins 150 with no link shows a dialog holding the coin row and, if experience is positive,
     * an experience row.
     */
    public static boolean showCheckinDialog(Context context, int coins, int experience, String desc, String url, DialogInterface.OnDismissListener onDismissListener) {
        boolean ret = false;

        if (coins > 0 || (!TextUtils.isEmpty(desc) && CommonUtils.isUrl(url))) {
            List<ChestDialog.ChestItem> items = new ArrayList<>();
            if (coins > 0) {
                // Coins are formatted with CommonUtils.formatCents, while experience goes into the
                // same string resource as a raw int.
                String coinsString = context.getString(R.string.checkin_get_items, context.getString(R.string.checkin_glod), CommonUtils.formatCents(coins));
                ChestDialog.ChestItem item = new ChestDialog.ChestItem(R.drawable.js_item_money, coinsString);
                items.add(item);
            }
            if (experience > 0) {
                String experienceString = context.getString(R.string.checkin_get_items, context.getString(R.string.checkin_experience), experience);
                ChestDialog.ChestItem item = new ChestDialog.ChestItem(R.drawable.js_item_exp, experienceString);
                items.add(item);
            }

            if (!TextUtils.isEmpty(desc) && CommonUtils.isUrl(url)) {
                // The link item is built from the URL and the description rather than a drawable,
                // and it is added last, after the coin and experience rows.
                ChestDialog.ChestItem item = new ChestDialog.ChestItem(url, desc);
                items.add(item);
            }

            ChestDialog dialog = new ChestDialog(context);
            // With a null listener the dialog keeps its default dismiss behaviour.
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }

            dialog.setItems(items);

            ret = DialogUtils.showIfActive(dialog, context);
        }

        return ret;
    }
}
