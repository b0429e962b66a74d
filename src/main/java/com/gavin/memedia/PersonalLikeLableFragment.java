/*
 * Loading is chained: loadLabels shows the loader and fetches the profile, whose onSuccess stores
 * it and fetches the video types, whose onSuccess lists the type names and checks the liked ones.
 * Either failure hides the loader, toasts and shows the host's fail view, whose retry restarts
 * from the profile. Saving reads checked rows back by index, so videoTypes and the list rows must
 * stay in the same order.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gavin.memedia.http.api.UserInfoSearchInterface;
import com.gavin.memedia.http.api.UserInfoUpdateInterface;
import com.gavin.memedia.http.api.VideoTypeInterface;
import com.gavin.memedia.http.model.reponse.HttpUserInfo;
import com.gavin.memedia.http.model.reponse.HttpVideoType;
import com.gavin.memedia.http.model.request.HttpUserInfoUpdateRequest;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The video types, with the user's liked ones (HttpUserInfo.advertsLikeInfo) checked. The host's
 * right "save" button (onRightButtonClicked) saves the checked types as advertsLike, their adType values
 * joined by "," (e.g. "1,2,4"), with the rest of the profile sent unchanged.
 */
public class PersonalLikeLableFragment extends BaseFragment implements
        UserInfoSearchInterface.UserInfoSearchCallback, VideoTypeInterface.VideoTypeCallback {

    ListView labelList;
    LoadingView loadingView;
    /**
     * Null until the profile loads; saving is refused until then.
     */
    HttpUserInfo userInfo;
    /**
     * In the same order as the list rows, so row i shows videoTypes[i].
     */
    List<HttpVideoType.VideoType> videoTypes = new ArrayList<HttpVideoType.VideoType>();
    /**
     * True while a save is in flight, so a second tap sends nothing; it is reset only when the
     * save fails.
     */
    boolean saving;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like_label, container, false);
        labelList = (ListView) view.findViewById(R.id.label_list);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadLabels();
        return view;
    }

    /**
     * The user's profile first, then the types, so the liked ones can be checked.
     */
    private void loadLabels() {
        loadingView.show();
        new UserInfoSearchInterface(context).searchUserInfo(this);
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onRetry() {
        loadLabels();
    }

    @Override
    public void onSuccess(HttpUserInfo info) {
        userInfo = info;
        new VideoTypeInterface(context).fetchVideoTypes(this);
    }

    @Override
    public void onSuccess(HttpVideoType videoType) {
        // Hidden only when the second request answers; after the profile alone the loader stays
        // up.
        loadingView.hide();
        videoTypes.clear();
        // A null type list gives an empty list instead of an error.
        if (videoType.advertsType != null) {
            videoTypes.addAll(videoType.advertsType);
        }
        List<String> names = new ArrayList<String>();
        for (HttpVideoType.VideoType type : videoTypes) {
            names.add(type.adTypeName);
        }
        labelList.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_multiple_choice, names));
        // Checks are applied after the adapter is set, one per row index.
        for (int i = 0; i < videoTypes.size(); i++) {
            labelList.setItemChecked(i, isLiked(videoTypes.get(i).adType));
        }
    }

    /**
     * Linear scan of the liked entries, where a null list means nothing is liked. Likes with
     * adType 2 and 4 check only the rows whose adType is 2 or 4.
     */
    private boolean isLiked(int adType) {
        if (userInfo.advertsLikeInfo != null) {
            for (HttpUserInfo.UserAdvertsLikeInfo like : userInfo.advertsLikeInfo) {
                if (like.adType == adType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A failed profile or type load.
     */
    @Override
    public void onFailure(int errorCode, String message) {
        loadingView.hide();
        ToastUtils.showShortToast(context, message);
        showHostLoadFailView();
    }

    @Override
    public void onFailure(String message) {
        // A failure with no code is treated as code 0 and follows the same path.
        onFailure(0, message);
    }

    /**
     * The host's right button: saves the checked types.
     */
    @Override
    public void onRightButtonClicked() {
        if (userInfo == null || saving) {
            return;
        }
        List<String> liked = new ArrayList<String>();
        for (int i = 0; i < videoTypes.size(); i++) {
            if (labelList.isItemChecked(i)) {
                liked.add(String.valueOf(videoTypes.get(i).adType));
            }
        }
        // At least one type must stay checked; otherwise nothing is sent.
        if (liked.isEmpty()) {
            ToastUtils.showShortToast(context, R.string.like_label_empty);
            return;
        }
        HttpUserInfoUpdateRequest request = new HttpUserInfoUpdateRequest();
        // The other profile fields are copied from the loaded userInfo, so the update leaves them
        // as they were.
        request.userName = userInfo.userName;
        request.userAvatar = userInfo.userAvatar;
        request.gender = userInfo.gender;
        // birthday is sent as the decimal string of the number userInfo holds.
        request.birthday = String.valueOf(userInfo.birthday);
        // Joined in list order, not in the order the rows were checked.
        request.advertsLike = TextUtils.join(",", liked);
        saving = true;
        loadingView.show();
        new UserInfoUpdateInterface(context).updateUserInfo(request, new SaveCallback());
    }

    /**
     * The fragment's own onFailure(int, String) is the load failure, so the save answer has its
     * own class.
     */
    class SaveCallback implements UserInfoUpdateInterface.UserInfoUpdateCallback {
        @Override
        public void onSuccess() {
            ToastUtils.showShortToast(context, R.string.like_label_saved);
            // saving stays true after a success; the host is finished only while the fragment is
            // still attached.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onFailure(int errorCode, String message) {
            // Reset so the user can press save again.
            saving = false;
            loadingView.hide();
            ToastUtils.showShortToast(context, message);
        }
    }
}
