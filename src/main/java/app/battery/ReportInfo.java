package app.battery;

import org.json.JSONObject;

/**
 * Contract for feedback report data that extends Lifecycle2 and a ReportInfoListener callback,
 * adds enable, expiry and validity checks, and converts itself to JSON.
 */
public interface ReportInfo extends Lifecycle2, Callback<ReportInfoListener> {


    /**
     * @return 是否允许反馈上报
     */
    boolean isReportEnabled();

    /**
     * 设置反馈信息上报是否有效
     */
    boolean setReportEnabled(boolean enabled);

    /**
     * @return 反馈信息是否过期
     */
    boolean isExpired();

    /**
     * @return 反馈信息是否有效
     */
    boolean isValid();

    /**
     *
     * @return ReportInfo的实例信息转化json
     */
    JSONObject toJson();
}
