package com.dorbeza.socialfan.helper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * On each token refresh, this service saves the new device token to preferences and subscribes to
 * the push topic again.
 */
public class SocialFBInstanceIDService extends FirebaseInstanceIdService{
    private SessionManager mSessionManager;
    //Khi token được làm mới, lớp này lưu token của thiết bị
    @Override
    public void onTokenRefresh() {

        // This must be assigned before sendRegistrationToServer runs, because that method uses the
        // field.
        mSessionManager = new SessionManager(this);

        //Lấy ID hiện tại
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Hỗ trợ việc lắng nghe tin nhắn đẩy từ server gửi xuống
        FirebaseMessaging.getInstance().subscribeToTopic("SocialFanApp1");

        // The token ends up under the "fb_token" key through SessionManager.setFbToken.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        //Lưu token vào SharedPreferences
        mSessionManager.setFbToken(refreshedToken);
    }
}
