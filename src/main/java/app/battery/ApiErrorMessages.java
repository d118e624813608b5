/*
 * Maps integer API result codes to Chinese user-facing messages through one static switch; besides
 * the listed positive codes, the negative codes cover network, parsing and empty-data failures.
 */
package app.battery;

/**
 * API错误信息
 * 定义各种API错误码及其对应的错误消息
 */
public final class ApiErrorMessages {

    /**
     * 获取错误消息
     *
     * @param errorCode 错误码
     * @return 对应的错误消息
     */
    public static String getErrorMessage(int errorCode) {
        // Any code not listed, for example 2 or -4, falls through to the default unknown-error
        // message, so the method never returns null.
        switch (errorCode) {
            case 0:
                return "成功";
            case 1:
                return "access_token验证失败";
            case 22:
                return "缺少必要参数";
            case -1:
                return "网络异常";
            case -2:
                return "数据解析异常";
            case -3:
                return "数据返回为空";
            case 26:
                return "请求频繁";
            case 999:
                return "服务器错误";
            default:
                return "未知错误";
        }
    }
}
