/*
 * Lazily builds one shared holder of feedback and reporting endpoint URLs. Its base URL is chosen
 * at construction from the host settings, falling back to a built-in default, and each getter
 * appends a fixed path to that base.
 */
package app.battery;

import android.text.TextUtils;

/**
 * @description 反馈相关的 url 配置
 */
public class FeedbackUrls {
    public static volatile FeedbackUrls instance;
    public String baseUrl;

    /**
     * Double-checked locking on the volatile field lets only one instance be created even when
     * threads race on first access.
     */
    public static FeedbackUrls getInstance() {
        if (instance == null) {
            synchronized (FeedbackUrls.class) {
                if (instance == null) {
                    instance = new FeedbackUrls();
                }
            }
        }
        return instance;
    }

    public FeedbackUrls() {
        baseUrl = "https://i.snssdk.com"; // 兜底
        // The host setting is read only here at construction; a null or empty value keeps the
        // default base URL.
        String host = HostSettings.getInstance().getBaseUrl();
        if (!TextUtils.isEmpty(host)) {
            baseUrl = host;
        }
    }

    /**
     * @return 上传图片
     */
    public String uploadImageUrl() {
        // Every path starts with a slash, so a base URL ending in a slash would produce a doubled
        // slash in the result.
        return baseUrl + "/feedback/image/v1/upload/";
    }

    /**
     * @return 反馈列表
     */
    public String commonFeedbackListUrl() {
        return baseUrl + "/feedback/2/common_feedback_list/";
    }

    /**
     * @return 发送反馈
     */
    public String postMessageUrl() {
        return baseUrl + "/feedback/2/post_message/";
    }

    /**
     * @return 使用时长上报
     */
    public String reportDurationUrl() {
        return baseUrl + "/api/apps/report_duration";
    }

    /**
     * @return 举报信息上报
     */
    public String reportContentUrl() {
        return baseUrl + "/api/feedback/v1/report_content/";
    }

    /**
     * 举报配置数据更新接口
     */
    public String reportOptionUrl() {
        return baseUrl + "/feedback/2/report/option/";
    }
}
