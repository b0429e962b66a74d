/*
 * Takes the path of a cropped image and uploads it as the user's new avatar through the owning
 * fragment's shared uploader, guarded by the fragment's avatarUploading flag. The uploader and its
 * callback are built once and then reused. On success the new image is shown and its URL is saved
 * locally. All three callback outcomes clear the photo cache and lower the flag, so a later upload
 * can start.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.AvatarUploadInterface;
import com.gavin.memedia.http.model.request.HttpAvatarUploadRequest;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.db.UserDao;
import com.nostra13.universalimageloader.core.ImageLoader;

class AvatarCropCallback extends CropAvatarActivity.CropAvatarListener {

    final UserInformationFragment owner;

    AvatarCropCallback(UserInformationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void uploadAvatar(String imgPath) {
        // A call that arrives while an upload is in flight is dropped, not queued.
        if (!owner.avatarUploading) {
            owner.avatarUploading = true;
            if (owner.pendingLoader == null) {
                // Built only on first use. The callback reads owner fields when it runs, so this
                // one instance serves every later upload.
                owner.pendingLoader = new AvatarUploadInterface(owner.context, new AvatarUploadInterface.AvatarUploadCallback() {

                    @Override
                    public void onSuccess(String imageUrl) {
                        ImageLoader.getInstance().displayImage(imageUrl, owner.avatarView, owner.defaultAvatarOptions);

                        // The URL is saved twice: in the database under the current username, and
                        // in the cached user info object.
                        UserDao.updateAvatarId(AppUtils.getUsername(owner.context), imageUrl);
                        AppUtils.getUserInfo(owner.context).setUserAvatarUrl(imageUrl);

                        owner.clearPhotoCache();
                        owner.avatarUploading = false;
                    }

                    @Override
                    public void onFailure(String reason) {
                        ToastUtils.showShortToast(owner.context, reason);
                        owner.clearPhotoCache();
                        owner.avatarUploading = false;
                    }

                    @Override
                    public void onCancelled() {
                        owner.clearPhotoCache();
                        owner.avatarUploading = false;
                    }
                });
            }

            // A new request is made per call, carrying only the image path.
            HttpAvatarUploadRequest request = new HttpAvatarUploadRequest();
            request.imageFilePath = imgPath;
            owner.pendingLoader.uploadAvatar(request);
        }
    }
}
