/*
 * Supplies the server addresses the app uses, from one provider fixed when the class loads. Four
 * providers hold set addresses for the product, test, pre-product and mock environments. The
 * static block picks one and wraps it in LocalServerUrls, so a system property can redirect
 * requests to a local server. The getters return addresses as they are, or build topic query
 * strings with String.format and an app version parameter.
 */
package com.gavin.memedia.http;

import com.gavin.memedia.util.TopicScripts;

import java.util.Locale;

/**
 * 服务器地址
 */
public class ServerUrls {

    /**
     * Selector values matched by the switch in the static block.
     */
    public static final int ENV_PRODUCT = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_PRE_PRODUCT = 2;
    public static final int ENV_MOCK = 3;

    /**
     * 正式服务器
     */
    static class ProductServerUrls implements ServerUrlProvider {

        /**
         * This is the name getServerName() returns; when the local override is set, the property
         * value is returned instead.
         */
        @Override
        public String serverName() {
            return "ProductServer";
        }

        @Override
        public String baseUrl() {
            // The base ends with a slash, while the endpoint addresses below are complete
            // addresses.
            return "https://api.example:8443/MeMedia/";
        }

        @Override
        public String licenseUrl() {
            // The license page has the same address in all four environments.
            return "http://download.example/version/license_android.html";
        }

        @Override
        public String topicListUrl() {
            // Topic endpoints sit on the API host but outside the /MeMedia/ base path, so each one
            // is a full address rather than a path under baseUrl().
            return "https://api.example:8443/topic/topicList.do";
        }

        @Override
        public String topicDetailUrl() {
            return "https://api.example:8443/topic/topicDetail.do";
        }

        @Override
        public String commentDetailUrl() {
            return "https://api.example:8443/topic/commentDetail.do";
        }

        @Override
        public String myCommentListUrl() {
            return "https://api.example:8443/topic/myCommentList.do";
        }

        @Override
        public String myInteractListUrl() {
            return "https://api.example:8443/topic/myInteractList.do";
        }

        @Override
        public String myTopicListUrl() {
            return "https://api.example:8443/topic/myTopicList.do";
        }

        @Override
        public String userInteractListUrl() {
            return "https://api.example:8443/topic/userInteractAndCommentList.do";
        }
        @Override
        public String topicUrl() {
            // In product, uploads go to a separate upload host, unlike the topic endpoints.
            return "https://upload.example:8443/MeMedia/Recreation/Topic";
        }

        @Override
        public String avatarUploadUrl() {
            return "https://upload.example:8443/MeMedia/Recreation/AvatarUpload";
        }
    }

    /**
     * 测试服务器
     */
    static class TestServerUrls implements ServerUrlProvider {

        @Override
        public String serverName() {
            return "TestServer";
        }

        @Override
        public String baseUrl() {
            // The test server uses plain HTTP, and its uploads go to the same host and port as its
            // API.
            return "http://test.example:6767/MeMedia/";
        }

        @Override
        public String licenseUrl() {
            return "http://download.example/version/license_android.html";
        }

        @Override
        public String topicListUrl() {
            return "http://test.example:6767/topic/topicList.do";
        }

        @Override
        public String topicDetailUrl() {
            return "http://test.example:6767/topic/topicDetail.do";
        }

        @Override
        public String commentDetailUrl() {
            return "http://test.example:6767/topic/commentDetail.do";
        }

        @Override
        public String myCommentListUrl() {
            return "http://test.example:6767/topic/myCommentList.do";
        }

        @Override
        public String myInteractListUrl() {
            return "http://test.example:6767/topic/myInteractList.do";
        }
        @Override
        public String myTopicListUrl() {
            return "http://test.example:6767/topic/myTopicList.do";
        }

        @Override
        public String userInteractListUrl() {
            return "http://test.example:6767/topic/userInteractAndCommentList.do";
        }
        @Override
        public String topicUrl() {
            return "http://test.example:6767/MeMedia/Recreation/Topic";
        }

        @Override
        public String avatarUploadUrl() {
            return "http://test.example:6767/MeMedia/Recreation/AvatarUpload";
        }
    }

    /**
     * 预生产服务器
     */
    static class PreProductServerUrls implements ServerUrlProvider {

        @Override
        public String serverName() {
            return "PreProductServer";
        }

        @Override
        public String baseUrl() {
            // Pre-product follows the test layout on its own host and port.
            return "http://preprod.example:8003/MeMedia/";
        }

        @Override
        public String licenseUrl() {
            return "http://download.example/version/license_android.html";
        }

        @Override
        public String topicListUrl() {
            return "http://preprod.example:8003/topic/topicList.do";
        }

        @Override
        public String topicDetailUrl() {
            return "http://preprod.example:8003/topic/topicDetail.do";
        }

        @Override
        public String commentDetailUrl() {
            return "http://preprod.example:8003/topic/commentDetail.do";
        }

        @Override
        public String myCommentListUrl() {
            return "http://preprod.example:8003/topic/myCommentList.do";
        }

        @Override
        public String myInteractListUrl() {
            return "http://preprod.example:8003/topic/myInteractList.do";
        }

        @Override
        public String myTopicListUrl() {
            return "http://preprod.example:8003/topic/myTopicList.do";
        }

        @Override
        public String userInteractListUrl() {
            return "http://preprod.example:8003/topic/userInteractAndCommentList.do";
        }
        @Override
        public String topicUrl() {
            return "http://preprod.example:8003/MeMedia/Recreation/Topic";
        }

        @Override
        public String avatarUploadUrl() {
            return "http://preprod.example:8003/MeMedia/Recreation/AvatarUpload";
        }
    }

    /**
     * 模拟服务器
     */
    static class MockServerUrls implements ServerUrlProvider {

        @Override
        public String serverName() {
            return "MockServer";
        }

        @Override
        public String baseUrl() {
            // The mock server defines only a base address, the shared license page and an avatar
            // upload address.
            return "http://172.16.3.249:9999/MeMedia/";
        }

        @Override
        public String licenseUrl() {
            return "http://download.example/version/license_android.html";
        }

        @Override
        public String topicListUrl() {
            // Null marks an endpoint the mock provider lacks. With the local override set,
            // LocalServerUrls ignores this value and builds the address from the property.
            return null;
        }

        @Override
        public String topicDetailUrl() {
            return null;
        }

        @Override
        public String commentDetailUrl() {
            return null;
        }

        @Override
        public String myCommentListUrl() {
            return null;
        }

        @Override
        public String myInteractListUrl() {
            return null;
        }

        @Override
        public String myTopicListUrl() {
            return null;
        }

        @Override
        public String userInteractListUrl() {
            return null;
        }
        @Override
        public String topicUrl() {
            return null;
        }
        @Override
        public String avatarUploadUrl() {
            // In mock mode, avatar uploads use the test server's upload address.
            return "http://test.example:6767/MeMedia/Recreation/AvatarUpload";
        }
    }

    /**
     * 本机服务器: while the system property memedia.server holds a base such as
     * http://127.0.0.1:8080, every URL, the upload ones too, goes to that server; unset, the
     * selected environment answers. Read on each call, so a test may set it at any time.
     */
    static class LocalServerUrls implements ServerUrlProvider {

        /**
         * The environment provider that answers whenever the property is null or empty.
         */
        private final ServerUrlProvider selected;

        LocalServerUrls(ServerUrlProvider selected) {
            this.selected = selected;
        }

        /**
         * Returns the selected address when the property is null or empty, and otherwise the
         * property followed by the fixed path. For example, with the property set to base B,
         * topicListUrl() gives B + "/topic/topicList.do" even when the selected value is null.
         */
        private static String url(String selectedUrl, String path) {
            String server = System.getProperty("memedia.server");
            return server == null || server.isEmpty() ? selectedUrl : server + path;
        }

        @Override
        public String serverName() {
            // With the property set, the path is empty, so the name is the property value itself.
            return url(selected.serverName(), "");
        }

        @Override
        public String baseUrl() {
            // These paths repeat the layout of the fixed providers, so a local server is reached
            // at the same paths.
            return url(selected.baseUrl(), "/MeMedia/");
        }

        @Override
        public String licenseUrl() {
            return url(selected.licenseUrl(), "/version/license_android.html");
        }

        @Override
        public String topicListUrl() {
            return url(selected.topicListUrl(), "/topic/topicList.do");
        }

        @Override
        public String topicDetailUrl() {
            return url(selected.topicDetailUrl(), "/topic/topicDetail.do");
        }

        @Override
        public String commentDetailUrl() {
            return url(selected.commentDetailUrl(), "/topic/commentDetail.do");
        }

        @Override
        public String myCommentListUrl() {
            return url(selected.myCommentListUrl(), "/topic/myCommentList.do");
        }

        @Override
        public String myInteractListUrl() {
            return url(selected.myInteractListUrl(), "/topic/myInteractList.do");
        }

        @Override
        public String myTopicListUrl() {
            return url(selected.myTopicListUrl(), "/topic/myTopicList.do");
        }

        @Override
        public String userInteractListUrl() {
            return url(selected.userInteractListUrl(), "/topic/userInteractAndCommentList.do");
        }

        @Override
        public String topicUrl() {
            // Upload paths keep the /MeMedia/ prefix, unlike the topic paths.
            return url(selected.topicUrl(), "/MeMedia/Recreation/Topic");
        }

        @Override
        public String avatarUploadUrl() {
            return url(selected.avatarUploadUrl(), "/MeMedia/Recreation/AvatarUpload");
        }
    }

    /**
     * Assigned in the static block and never changed after it, so every getter reads the same
     * provider for the life of the process.
     */
    private static ServerUrlProvider environment;

    static {
        // The switch value is the constant ENV_PRODUCT, so as written only the product branch
        // runs. Putting another ENV_ constant here selects that provider, and the default branch
        // falls back to product.
        switch (ENV_PRODUCT) {
            case ENV_PRODUCT:
                environment = new ProductServerUrls();
                break;
            case ENV_TEST:
                environment = new TestServerUrls();
                break;
            case ENV_PRE_PRODUCT:
                environment = new PreProductServerUrls();
                break;
            case ENV_MOCK:
                environment = new MockServerUrls();
                break;
            default:
                environment = new ProductServerUrls();
                break;
        }
        // The wrapping happens for every branch, so the property can redirect any environment.
        environment = new LocalServerUrls(environment);
    }

    public static String getServerName() {
        return environment.serverName();
    }

    public static String getBaseUrl() {
        return environment.baseUrl();
    }

    public static String getTopicUrl() {
        return environment.topicUrl();
    }

    public static String getLicenseUrl() {
        return environment.licenseUrl();
    }

    public static String getTopicListUrl(long channelKey) {
        // With channelKey 12 and list address T, this gives "T?channelKey=12&appVersion=..." with
        // the version last. Locale.CHINA decides how %d renders the number instead of the device
        // locale.
        return String.format(Locale.CHINA, appendVersion("%s?channelKey=%d"), environment.topicListUrl(), channelKey);
    }

    public static String getTopicDetailUrl(String topicHpKey, String usersKey) {
        // The keys are inserted as given; String.format does no URL encoding.
        return String.format(Locale.CHINA, appendVersion("%s?topicKey=%s&usersKey=%s"),
                environment.topicDetailUrl(), topicHpKey, usersKey);
    }

    public static String getCommentDetailUrl(String commentKey, String usersKey) {
        // Same pattern as the topic detail query: the provider address first, then the comment key
        // and the user key in that order.
        return String.format(Locale.CHINA, appendVersion("%s?commentKey=%s&usersKey=%s"),
                environment.commentDetailUrl(), commentKey, usersKey);
    }

    public static String getMyCommentListUrl(String usersKey) {
        // Takes the user key only, with no type filter.
        return String.format(Locale.CHINA, appendVersion("%s?usersKey=%s"), environment.myCommentListUrl(), usersKey);
    }

    /**
     * TopicScripts turns the enum into its query value before formatting.
     */
    public static String getMyInteractListUrl(TopicScripts.TopicAction commentType, String usersKey) {
        return String.format(Locale.CHINA, appendVersion("%s?commentType=%s&usersKey=%s"),
                environment.myInteractListUrl(), TopicScripts.actionName(commentType), usersKey);
    }

    public static String getMyTopicListUrl(TopicScripts.CharacterState topicHpType, String usersKey) {
        // TopicScripts maps the state to its query value, just as the interact list getter above
        // maps its action.
        return String.format(Locale.CHINA, appendVersion("%s?topicHpType=%s&usersKey=%s"),
                environment.myTopicListUrl(), TopicScripts.stateName(topicHpType), usersKey);
    }

    public static String getUserInteractListUrl(String usersKey) {
        // Takes no filter, only the user key.
        return String.format(Locale.CHINA, appendVersion("%s?usersKey=%s"),
                environment.userInteractListUrl(), usersKey);
    }

    /**
     * Each query pattern already holds a '?', so the version joins with '&'. It is added to the
     * pattern before formatting, which puts it after every argument.
     */
    private static String appendVersion(String url) {
        return url + "&appVersion=3.1.0";
    }

    public static String getAvatarUploadUrl() {
        // Upload addresses carry no query or version parameter, unlike the list getters.
        return environment.avatarUploadUrl();
    }

    /**
     * One method per endpoint. Each environment class implements all of them, and LocalServerUrls
     * wraps another implementation.
     */
    interface ServerUrlProvider {
        String serverName();
        String baseUrl();
        String licenseUrl();
        String topicListUrl();
        String topicDetailUrl();
        String commentDetailUrl();
        String myCommentListUrl();
        String myInteractListUrl();
        String myTopicListUrl();
        String userInteractListUrl();
        String topicUrl();
        String avatarUploadUrl();
    }
}
