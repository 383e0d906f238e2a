/*
 * Holds one ad-network entry of a loading strategy: which network placement to request, its class
 * name and JSON class data, its weight and its slot within an echelon. parseClassNameData derives
 * the placement id and HulkAdType from the class data JSON, falling back to keywords in the class
 * name, and setClassName keeps the short class name in step. isExpired and getWeight turn raw
 * configuration values into the checks and priority used when requests are built.
 */
package org.lorvaria.mediation.loader.model;

import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.loader.uitls.AdStrategyConvertUtil;
import org.json.JSONObject;

/**
 * 用于广告加载的配置结构基本单位
 */
public class AdOrder {
    private final static boolean DEBUG = false;
    private final static String TAG = "";

    public static final String TYPE_AD_SOURCE_ATHENE = "1"; //自营推广订单
    public static final String TYPE_AD_SOURCE_NETWORK = "2"; //外部联盟第三方订单

    public static final String TYPE_AD_RESOURCE_PIC = "0"; //图片广告
    public static final String TYPE_AD_RESOURCE_GIF = "2"; //动图广告
    public static final String TYPE_AD_RESOURCE_VIDEO = "3"; //视频广告
    public static final String TYPE_AD_RESOURCE_TEXT = "4"; //文字锁屏广告
    public static final String TYPE_AD_RESOURCE_ICON = "5"; //Icon流广告

    public static final String TYPE_AD_CLICK_OUTLINK = "0"; //打开外链
    public static final String TYPE_AD_CLICK_DEEPLINK = "2"; //打开内链
    public static final String TYPE_AD_CLICK_INSTALL = "4"; //返回跳 Google 市场下载链接

    //结构必要字段
    private String networkId; //网络推广渠道 ID
    private String adType; //订单广告流类型
    private String sourceType; //订单类型划分 @TYPE_AD_SOURCE_*
    private String adPlacementId; //第三方广告位 ID
    private String classData; //第三方广告分类 json 通用参数
    private String className; //第三方广告分类映射
    private String sampleClassName; //第三方广告分类简短表示
    private long expiredTime;//广告结构过期时间
    /**
     * Reference point for isExpired; expiredTime is a duration added to it, not an absolute time.
     */
    private long createdTimeInMS;
    private long offerCreatedTimeInMS;
    private int echelonLevel; //该结构所在广告梯队 ID.
    private int indexInEchelon; //在梯队中的 index;
    /**
     * Raw weight; read through getWeight, which maps values of 0 or below to 1.
     */
    private int cost; //权重

    //非必要字段
    private String adPositionId; //应用广告位 ID，对应配置中的 unitId
    private String source;
    private HulkAdType hulkAdType; //对应的 HulkAdType

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getClassData() {
        return classData;
    }

    public void setClassData(String classData) {
        this.classData = classData;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;

        // Recomputed on every set so getSampleClassName stays in step with className;
        // sampleClassName is assigned nowhere else.
        sampleClassName = parseSourceTag(className);
    }

    public String getNetwordId() {
        return networkId;
    }

    public void setNetwordId(String networkId) {
        this.networkId = networkId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCreatedTimeInMS(long createdTime) {
        this.createdTimeInMS = createdTime;
    }

    public void setOfferCreatedTimeInMS(long offerTime) {
        this.offerCreatedTimeInMS = offerTime;
    }

    public int getEchelonLevel() {
        return echelonLevel;
    }

    public void setEchelonLevel(int echelonLevel) {
        this.echelonLevel = echelonLevel;
    }

    public int getIndexInEchelon() {
        return indexInEchelon;
    }

    public void setIndexInEchelon(int indexInEchelon) {
        this.indexInEchelon = indexInEchelon;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return this.adType;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    /**
     * Alias of getAdPositionId; unit id and position id share one field.
     */
    public String getUnitId() {
        return adPositionId;
    }

    public void setUnitId(String unitId) {
        this.adPositionId = unitId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * An expiredTime of 0 or less means the entry never expires. Example: an entry created at 1000
     * with expiredTime 500 is expired at 1501 but not at 1500; if the clock reads earlier than the
     * creation time, the entry counts as not expired.
     */
    public boolean isExpired() {
        if (expiredTime <= 0) {
            return false;
        }

        long currentTime = System.currentTimeMillis();

        if (currentTime > createdTimeInMS) {
            if (currentTime > createdTimeInMS + expiredTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * 如 class_name = “org.lorvaria.ssp.BaiduNativeSample”，则 sample = “BaiduNativeSample”
     */
    public String getSampleClassName() {
        return sampleClassName;
    }

    public int getWeight() {
        // Example: a cost of 0 or -3 gives weight 1 and a cost of 5 gives 5, so the weight is
        // always positive.
        return cost <= 0 ? 1 : cost;
    }

    public void setWeight(int weight) {
        this.cost = weight;
    }

    /**
     * Class data takes precedence: a recognized ad_type from 0 to 4 decides the type, and ad_pid
     * becomes the placement id, or an empty string when absent.
     */
    public void parseClassNameData(String className, String classDataStr) {
        try {

            HulkAdType hulkAdType = null;
            if (!AdStrategyConvertUtil.isJsonStringNull((classDataStr))) {
                JSONObject classDataJson = new JSONObject(classDataStr);
                String pid = classDataJson.optString("ad_pid");
                this.adPlacementId = TextUtils.isEmpty(pid) ? "" : pid;

                //根据 classData 进行赋值，应该以 classData 为基准
                int type = classDataJson.optInt("ad_type", -1);
                switch (type) {
                    case 0:
                        hulkAdType = HulkAdType.TYPE_NATIVE;
                        break;
                    case 1:
                        hulkAdType = HulkAdType.TYPE_INTERSTITIAL;
                        break;
                    case 2:
                        hulkAdType = HulkAdType.TYPE_BANNER_300X250;
                        break;
                    case 3:
                        hulkAdType = HulkAdType.TYPE_REWARD;
                        break;
                    case 4:
                        hulkAdType = HulkAdType.TYPE_BANNER_320X50;
                        break;
                }
            }

            // Keyword fallback; LiteBanner is tested before Banner because any LiteBanner class
            // name also contains Banner and would otherwise map to the 300x250 size.
            if ((hulkAdType == null) && !TextUtils.isEmpty(className)) {
                //当 classData 未给出 adtype 时，通过 classname 进行判断
                if (className.contains("Native")) {
                    hulkAdType = HulkAdType.TYPE_NATIVE;
                } else if (className.contains("Interstitial")) {
                    hulkAdType = HulkAdType.TYPE_INTERSTITIAL;
                } else if (className.contains("LiteBanner")) {
                    hulkAdType = HulkAdType.TYPE_BANNER_320X50;
                } else if (className.contains("Banner")) {
                    hulkAdType = HulkAdType.TYPE_BANNER_300X250;
                } else if (className.contains("Reward")) {
                    hulkAdType = HulkAdType.TYPE_REWARD;
                } else if (className.contains("Splash")) {
                    hulkAdType = HulkAdType.TYPE_SPLASH;
                }
            }
            // If neither source gives a type, reading mValue throws and the catch below absorbs
            // it, leaving hulkAdType null and adType unchanged; a malformed JSON string instead
            // leaves every field as it was.
            this.hulkAdType = hulkAdType;
            this.adType = hulkAdType.mValue;
        } catch (Exception e) {

        }
    }

    public HulkAdType getHulkAdType() {
        return hulkAdType;
    }

    /**
     * Returns the part after the last dot. For example, "org.lorvaria.ssp.BaiduNativeSample" gives
     * "BaiduNativeSample". A null input yields "".
     */
    private String parseSourceTag(String className) {
        String sample = "";
        try {
            // A name without dots is returned whole; for example, "BaiduNativeSample" stays the
            // same.
            String[] array = className.split("\\.");
            sample = array[array.length - 1];
        } catch (Exception e) {

        }
        return sample;
    }
}
