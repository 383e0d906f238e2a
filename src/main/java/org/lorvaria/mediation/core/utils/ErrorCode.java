/*
 * A fixed table of error codes grouped by range: "1" is success, 1xxx are SDK and request checks,
 * 31xx are strategy failures, 40xx are generic adapter failures and 41xx to 44xx are per-network
 * translations. AdStrategyRequestError scans every constant by its code string. Any server code
 * equal to one of these strings therefore becomes that constant, and "1" becomes RESULT_0K.
 */
package org.lorvaria.mediation.core.utils;

/**
 * The mediation's own error codes: code is the string reported and compared, message the text.
 * Callers wrap one in an AdErrorCode (new AdErrorCode(X.code, X.message)) or compare constants by
 * identity. The network groups name the network errors the adapters translate. The code only
 * fixes "1" (ok, compared by the strategy paths); the other values are this build's own.
 */
public enum ErrorCode {
    // Result
    RESULT_0K("1", "ok"),
    // SDK state and request checks
    HULK_SDK_NOT_INIT("1001", "mediation sdk not initialized"),
    /**
     * The 1xxx entries are numbered in declaration order, from 1001 up to 1013 for
     * POOL_PLACEMENTID_NULL.
     */
    AD_UNITID_EMPTY("1002", "ad position id is empty"),
    AD_ENABLE_CLOSED_ERROR("1003", "ads are disabled by the host"),
    AD_POSITION_ID_ISLOADING("1004", "ad position is already loading"),
    SKIP_POSITIONID("1005", "ad position skipped by its limits"),
    /**
     * One code covers both the show limit and the show interval, so the code alone cannot tell
     * them apart.
     */
    LIMIT_PLACEMENTID_SHOW_OR_INTERVAL("1006", "placement over its show limit or within its interval"),
    TOO_FREQUENTLY_ERROR("1007", "requested too frequently"),
    ACTIVITY_EMPTY("1008", "no activity"),
    ADSIZE_EMPTY("1009", "ad size is empty"),
    PLACEMENTID_EMPTY("1010", "placement id is empty"),
    APPKEY_EMPTY("1011", "app key is empty"),
    AD_SDK_NOT_INIT("1012", "ad network sdk not initialized"),
    POOL_PLACEMENTID_NULL("1013", "no placement left in the pool"),
    // Strategy
    ERROR_DEFAULT_STRATEGY_FAIL("3101", "default strategy is empty or invalid"),
    /**
     * The fallback of transToStrategyAdError, reached for a null code, for 3209 and 3211, and for
     * any code that no constant carries.
     */
    UPDATE_STRATEGY_FAIL("3102", "strategy update failed"),
    /**
     * Reached from strategy codes 3202 and 3203.
     */
    UPDATE_STRATEGY_FAIL_NULL_DATA("3103", "strategy update returned no data"),
    /**
     * The strategy mapping gives this only for the code "3104" itself, because its switch has no
     * timeout case.
     */
    UPDATE_STRATEGY_FAIL_TIMEOUT("3104", "strategy update timed out"),
    /**
     * A server resCode of "3105" reaches this constant through the scan.
     */
    ERROR_AM_POSITION_IS_CLOSE("3105", "ad position is closed by the strategy"),
    // Adapter and network
    NATIVE_ADAPTER_NOT_FOUND("4001", "adapter not found"),
    /**
     * 4001 to 4010, plus 4099, are the generic failures shared by all networks.
     */
    NATIVE_AD_LIST_TYPE_ERROR("4002", "ad list has a wrong type"),
    NATIVE_AD_STATIC_ERROR("4003", "ad could not be built"),
    NETWORK_INVALID_PARAMETER("4004", "invalid request parameter"),
    NETWORK_NO_FILL("4005", "no fill"),
    NETWORK_TIMEOUT("4006", "network timeout"),
    /**
     * Also the result of strategy code 3210.
     */
    CONNECTION_ERROR("4007", "connection error"),
    CONFIG_ERROR("4008", "config error"),
    INTERNAL_ERROR("4009", "internal error"),
    LOAD_AD_FAILED("4010", "load ad failed"),
    UNSPECIFIED("4099", "unspecified error"),
    // Kwai
    KW_SDK_NOT_INIT("4101", "kw sdk not initialized"),
    /**
     * Each network has its own block of one hundred: 41xx for kw, 42xx for pl, 43xx for mtl and
     * 44xx for sm. The numbers in the constant names differ from their codes; KW_4004, for
     * example, is "4102".
     */
    KW_4004("4102", "kw 4004"),
    KW_50001("4103", "kw 50001"),
    // Pangle
    PL_1("4201", "pl 1"),
    PL_40015("4202", "pl 40015"),
    PL_40020("4203", "pl 40020"),
    PL_40024("4204", "pl 40024"),
    // Mintegral
    MTL_EXCEPTION_TIMEOUT("4301", "mtl exception timeout"),
    /**
     * Nine mtl entries, 4301 to 4309, named after exception kinds rather than numbers.
     */
    MTL_EXCEPTION_UNIT_NOT_FOUND("4302", "mtl exception unit not found"),
    MTL_EXCEPTION_UNIT_ID_EMPTY("4303", "mtl exception unit id empty"),
    MTL_EXCEPTION_UNIT_NOT_FOUND_IN_APP("4304", "mtl exception unit not found in app"),
    MTL_EXCEPTION_APP_ID_EMPTY("4305", "mtl exception app id empty"),
    MTL_EXCEPTION_APP_NOT_FOUND("4306", "mtl exception app not found"),
    MTL_EXCEPTION_IV_RECALLNET_INVALIDATE("4307", "mtl exception iv recallnet invalidate"),
    MTL_EXCEPTION_SERVICE_REQUEST_OS_VERSION_REQUIRED("4308", "mtl exception service request os version required"),
    MTL_EXCEPTION_SIGN_ERROR("4309", "mtl exception sign error"),
    // Sigmob
    SM_ERROR_REQUEST_APP_IS_CLOSED("4401", "sm error request app is closed"),
    /**
     * The sm block, 4401 to 4435, is the largest, and SM_ERROR_SPLASH_ADBLOCK closes both it and
     * the constant list.
     */
    SM_ERROR_REQUEST_NEED_DEVICE_INFO("4402", "sm error request need device info"),
    SM_ERROR_REQUEST_NEED_DEVICE_ID_INFO("4403", "sm error request need device id info"),
    SM_ERROR_REQUEST_NEED_AD_SLOTS_INFO("4404", "sm error request need ad slots info"),
    SM_ERROR_INVALID_ADSLOT_ID("4405", "sm error invalid adslot id"),
    SM_REQUEST_AD_SLOT_NOT_EXISTS("4406", "sm request ad slot not exists"),
    SM_REQUEST_AD_SLOT_IS_CLOSED("4407", "sm request ad slot is closed"),
    SM_REQUEST_OS_TYPE_NOT_MATCH_APP_TYPE("4408", "sm request os type not match app type"),
    SM_REQUEST_AD_SLOT_NOT_MATCH__AD_TYPE("4409", "sm request ad slot not match  ad type"),
    SM_ERROR_REQUEST_NO_SUCH_APP("4410", "sm error request no such app"),
    SM_ERROR_REQUEST_APP_NOT_SET_STRATEGY("4411", "sm error request app not set strategy"),
    SM_ERROR_REQUEST_APP_NOT_SET_CHANNEL("4412", "sm error request app not set channel"),
    SM_RTB_SIG_DSP_NO_ADS_ERROR("4413", "sm rtb sig dsp no ads error"),
    SM_ERROR_SIGMOB_NETWORK("4414", "sm error sigmob network"),
    SM_ERROR_SIGMOB_REQUEST("4415", "sm error sigmob request"),
    SM_ERROR_SIGMOB_NOT_FOUD_ADAPTER("4416", "sm error sigmob not foud adapter"),
    SM_ERROR_SIGMOB_STRATEGY_EMPTY("4417", "sm error sigmob strategy empty"),
    SM_ERROR_SIGMOB_FILE_DOWNLOAD("4418", "sm error sigmob file download"),
    SM_ERROR_SIGMOB_AD_TIME_OUT("4419", "sm error sigmob ad time out"),
    SM_ERROR_SIGMOB_GDPR_DENIED("4420", "sm error sigmob gdpr denied"),
    SM_ERROR_SIGMOB_AD_DB_INSERT("4421", "sm error sigmob ad db insert"),
    SM_ERROR_SIGMOB_NOT_INIT("4422", "sm error sigmob not init"),
    SM_ERROR_SIGMOB_PLACEMENTID_EMPTY("4423", "sm error sigmob placementid empty"),
    SM_ERROR_SIGMOB_STRATEGY("4424", "sm error sigmob strategy"),
    SM_ERROR_SIGMOB_INSTALL_FAIL("4425", "sm error sigmob install fail"),
    SM_ERROR_SIGMOB_AD_PLAY("4426", "sm error sigmob ad play"),
    SM_ERROR_SIGMOB_NOT_READY("4427", "sm error sigmob not ready"),
    SM_ERROR_SIGMOB_INFORMATION_LOSE("4428", "sm error sigmob information lose"),
    SM_ERROR_SIGMOB_FILE_MD5("4429", "sm error sigmob file md5"),
    SM_ERROR_SIGMOB_AD_PLAY_CHECK_FAIL("4430", "sm error sigmob ad play check fail"),
    SM_ERROR_SIGMOB_AD_PLAY_HAS_PLAYING("4431", "sm error sigmob ad play has playing"),
    SM_ERROR_SIGMOB_SPLASH_TIMEOUT("4432", "sm error sigmob splash timeout"),
    SM_ERROR_SIGMOB_SPLASH_UNSUPPORT_ORIENTATION("4433", "sm error sigmob splash unsupport orientation"),
    SM_ERROR_SIGMOB_SPLASH_UNSUPPORT_RESOURCE("4434", "sm error sigmob splash unsupport resource"),
    SM_ERROR_SPLASH_ADBLOCK("4435", "sm error splash adblock");

    /**
     * Compared with equals in AdStrategyRequestError, so if two constants shared a string, the
     * later one could never be reached there.
     */
    public final String code;
    /**
     * Free text read by toString and by callers; the mapping compares only code.
     */
    public final String message;

    /**
     * Both fields are final, so each constant's pair is fixed for the life of the process.
     */
    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, NETWORK_NO_FILL prints ErrorCode{code='4005', message='no fill'}; name()
        // gives the constant's identifier instead.
        return "ErrorCode{code='" + code + "', message='" + message + "'}";
    }
}
