/*
 * Exercises the receiving-address screens under Robolectric with a user logged in by
 * RewardMallTest.login. Every outcome is checked against the server itself: helpers post JSON
 * straight to the account endpoints to seed addresses and read back what was saved. edit() builds
 * the edit screen from a ReceiverEditExtra. Each test waits with StandInServerRule.await for
 * asynchronous saves before reading the server.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.http.model.reponse.HttpRewardDetail;
import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;
import com.gavin.memedia.params.PlaceOrderExtra;
import com.gavin.memedia.params.ReceiveAddressExtra;
import com.gavin.memedia.params.ReceiverEditExtra;
import com.gavin.memedia.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Receiving addresses: added from the order page, listed and picked, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        RewardMallTest.login(server, 0);
    }

    /**
     * Reads the saved list straight from the server, so the assertions do not depend on the UI
     * showing it.
     */
    JsonArray savedAddresses() throws Exception {
        return call("/Account/searchUserAdderss", "").getAsJsonArray("address");
    }

    com.google.gson.JsonObject call(String path, String fields) throws Exception {
        // fields must be empty or begin with a comma, since it is pasted after the header object:
        // with fields "" and token T the body is {"header":{"userToken":"T"}}.
        return RewardMallTest.post(path, "{\"header\":{\"userToken\":\"" + AppUtils.getToken2(app) + "\"}" + fields + "}");
    }

    HttpUserAddressSearchResult.UserAddress saveAddress(String name) throws Exception {
        call("/Account/saveUserAdderss", ",\"userName\":\"" + name + "\",\"userPhone\":\"13800001234\",\"province\":\"北京市\","
                + "\"city\":\"北京市\",\"district\":\"朝阳区\",\"address\":\"建国路1号\",\"postCode\":\"100020\"");
        JsonArray all = savedAddresses();
        // The newest address is taken as the last array entry, which relies on the server
        // appending new ones.
        return new Gson().fromJson(all.get(all.size() - 1), HttpUserAddressSearchResult.UserAddress.class);
    }

    RewardReceiverEditActivity edit(int mode, int titleType, HttpUserAddressSearchResult.UserAddress address) {
        ReceiverEditExtra extra = new ReceiverEditExtra();
        extra.setMode(mode);
        extra.setTitleType(titleType);
        extra.setAddress(address);
        // The extra goes in under ReceiverEditExtra.KEY; address may be null for a new entry.
        return Robolectric.buildActivity(RewardReceiverEditActivity.class,
                new Intent(app, RewardReceiverEditActivity.class).putExtra(ReceiverEditExtra.KEY, extra)).setup().get();
    }

    @Test
    public void firstAddressIsAddedFromOrderPage() throws Exception {
        HttpRewardDetail detail = new Gson().fromJson(RewardMallTest.post("/Reward/RewardDetailSearch/3v", "{\"rewardsKey\":103}"),
                HttpRewardDetail.class);
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class,
                new Intent(app, PlaceOrderActivity.class).putExtra(PlaceOrderExtra.KEY, PlaceOrderExtra.of(detail))).setup().get();
        PlaceOrderFragment orderPage = (PlaceOrderFragment) order.currentFragment;
        // The order page must finish its address lookup first; with no saved address, tapping the
        // receiver row opens the add form.
        StandInServerRule.await(() -> orderPage.addressFetched);
        order.findViewById(R.id.receiver_info_layout).performClick();
        // The add form is started for a result, so its intent is kept both to build the form and
        // to return the result later.
        Intent addIntent = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(RewardReceiverEditActivity.class.getName(), addIntent.getComponent().getClassName());

        RewardReceiverEditActivity add = Robolectric.buildActivity(RewardReceiverEditActivity.class, addIntent).setup().get();
        AddressEditFragment form = (AddressEditFragment) add.currentFragment;
        // The phone field starts filled with the logged-in user's phone.
        assertEquals(RewardMallTest.PHONE, ((EditText) add.findViewById(R.id.et_receiver_phone)).getText().toString());
        ((EditText) add.findViewById(R.id.et_receiver_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_receiver_address_room)).setText("人民路8号");
        add.findViewById(R.id.rl_receiver_address).performClick();
        // The district picker needs the region list first; its OK button accepts the picker's
        // initial selection.
        StandInServerRule.await(() -> form.districts != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("北京市 东城区", ((TextView) add.findViewById(R.id.et_receiver_address_district)).getText().toString());

        add.getRightButton().performClick();
        StandInServerRule.await(add::isFinishing);
        assertEquals("张三", savedAddresses().get(0).getAsJsonObject().get("userName").getAsString());
        // Feeding the form's result back to the order page makes it take the new street address.
        shadowOf(order).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(orderPage.receiverAddress.address, "人民路8号");
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        RewardReceiverEditActivity add = edit(0, ReceiverEditExtra.TYPE_ADD, null);
        add.getRightButton().performClick();
        assertEquals(app.getString(R.string.message_error_no_receiver_name), ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server when the name is empty.
        assertEquals(0, savedAddresses().size());
    }

    @Test
    public void listPicksAnAddressForTheOrder() throws Exception {
        HttpUserAddressSearchResult.UserAddress first = saveAddress("张三");
        saveAddress("李四");
        ReceiveAddressExtra extra = new ReceiveAddressExtra();
        extra.setMode(ReceiveAddressExtra.MODE_EDIT);
        extra.setAddress(first);
        ReceiveAddressManagerActivity list = Robolectric.buildActivity(ReceiveAddressManagerActivity.class,
                new Intent(app, ReceiveAddressManagerActivity.class).putExtra(ReceiveAddressExtra.KEY, extra)).setup().get();
        ReceiveAddressFragment fragment = (ReceiveAddressFragment) list.currentFragment;
        StandInServerRule.await(() -> fragment.addresses.size() == 2);

        ListView view = (ListView) list.findViewById(R.id.address_list);
        // Position 1 is the second saved address; picking it finishes the list and returns that
        // address in a ReceiverEditExtra.
        shadowOf(view).performItemClick(1);
        assertTrue(list.isFinishing());
        ReceiverEditExtra picked = (ReceiverEditExtra) shadowOf(list).getResultIntent().getSerializableExtra(ReceiverEditExtra.KEY);
        assertEquals("李四", picked.getAddress().userName);
    }

    @Test
    public void editSetDefaultAndDelete() throws Exception {
        saveAddress("张三");
        HttpUserAddressSearchResult.UserAddress second = saveAddress("李四");
        RewardReceiverEditActivity edit = edit(1, ReceiverEditExtra.TYPE_NONE, second);
        ((EditText) edit.findViewById(R.id.et_receiver_name)).setText("王五");
        // Set-default also saves the edited name and closes the screen; status 1 on the server
        // marks the default.
        edit.findViewById(R.id.rl_set_default_address).performClick();
        StandInServerRule.await(edit::isFinishing);
        assertEquals("王五", savedAddresses().get(1).getAsJsonObject().get("userName").getAsString());
        assertEquals(1, savedAddresses().get(1).getAsJsonObject().get("status").getAsInt());

        // A new edit screen for the same address is used for deleting, which leaves one address.
        RewardReceiverEditActivity delete = edit(1, ReceiverEditExtra.TYPE_NONE, second);
        delete.findViewById(R.id.tv_delete_address).performClick();
        StandInServerRule.await(delete::isFinishing);
        assertEquals(1, savedAddresses().size());
    }
}
