/*
 * Holds health-game (anti-addiction) settings for cfg/health.cfg: enable and remind flags, request
 * timing, rest and forced-exit thresholds for minors and adults, and the L5 route. The constructor
 * sets defaults and registers the static instance. assemble then splits the comma-separated URL
 * list and the modId:cmdId L5 string. healthGameUrlType picks one entry of the URL list, so
 * getHealthGameUrl depends on assemble having run on a non-empty healthGameUrl. The other getters
 * return stored values unchanged.
 */
package com.zalvilor.sdk.config;

import org.hawk.config.HawkConfigBase;
import org.hawk.config.HawkConfigManager;
import org.hawk.os.HawkOSOperator;

@HawkConfigManager.KVResource(files = "cfg/health.cfg")
public class HealthCfg extends HawkConfigBase {
    //是否启用防沉迷老系统
    private final boolean healthGameEnable;

    private final boolean healthGameRemind;

    /**
     * 健康游戏url配置类型（0-外网正式 1-外网测试 2-内网测试）
     */
    private final int healthGameUrlType;
    /**
     * 健康游戏url（示例："url1,url2,url1"）
     */
    private final String healthGameUrl;
    /**
     * Indexed by healthGameUrlType. With the documented example "url1,url2,url1", types 0 and 2
     * both give url1.
     */
    private String[] healthGameUrlArray;
    /**
     * 健康游戏接口请求超时时间
     */
    private final int healthGameReqTimeout;
    /**
     * 健康游戏平台 与平台约定1代表一个平台，2代表另一个平台
     */
    private final int healthGamePlatform;
    /**
     * 登录时渠道，示例：guest
     */
    private final String healthGameChannel;
    /**
     * 防沉迷数据更新间隔
     */
    private final int healthGameUpdatePeriod;
    /**
     * 防沉迷系统驱动间隔
     */
    private final int healthGameTickPeriod;

    private final int oneGameStandard;

    private final int accumulateStandard;

    /**
     * 未成年单次释放时间列表："1分休息时间,2分休息时间"（示例："300;600"）
     */
    private final String childOnceGameRestTimeList;
    /**
     * 未成年单次释放力退出时间（单位：秒，为0时则不强退）
     */
    private final int childOnceGameForceExitTime;
    /**
     * 未成年单次释放力休息时间（单位：秒，为0时则不强制休息）
     */
    private final int childOnceGameForceRestTime;
    /**
     * 成年单次释放时间列表："1分休息时间,2分休息时间"（示例："300;600"）
     */
    private final String adultOnceGameRestTimeList;
    /**
     * 成年单次释放力退出时间（单位：秒，为0时则不强退）
     */
    private final int adultOnceGameForceExitTime;
    /**
     * 成年单次释放力休息时间（单位：秒，为0时则不强制休息）
     */
    private final int adultOnceGameForceRestTime;
    /**
     * 未成年第一次累积时间释放力退出时间（单位：秒，为0时则不强制休息）
     */
    private final int childFirstAccumulateForceExitTime;
    /**
     * 成年第一次累积时间释放力退出时间（单位：秒，为0时则不强制休息）
     */
    private final int adultFirstAccumulateForceExitTime;

    /**
     * 健康游戏L5
     */
    private final String health_l5;
    /**
     * 健康游戏L5子路由
     */
    private final String subUrl_l5;
    /**
     * Filled from health_l5 in assemble; both stay 0 when health_l5 is empty.
     */
    private int l5_modId = 0;
    private int l5_cmdId = 0;

    private static HealthCfg instance = null;

    public static HealthCfg getInstance() {
        return instance;
    }

    public HealthCfg() {
        // Each construction replaces the shared instance that getInstance returns.
        instance = this;
        healthGameUrlType = 0;
        healthGameUrl = "";
        healthGameReqTimeout = 1000;
        healthGamePlatform = 2;
        healthGameChannel = "guest";
        healthGameUpdatePeriod = 300;
        healthGameTickPeriod = 60;
        oneGameStandard = 0;
        accumulateStandard = 0;
        // The rest-time lists stay raw strings separated by semicolons, unlike the comma-separated
        // URL list; this class never splits them.
        childOnceGameRestTimeList = "300;600";
        childOnceGameForceExitTime = 0;
        childOnceGameForceRestTime = 0;
        adultOnceGameRestTimeList = "300;600";
        adultOnceGameForceExitTime = 0;
        adultOnceGameForceRestTime = 0;
        childFirstAccumulateForceExitTime = 0;
        adultFirstAccumulateForceExitTime = 0;
        healthGameEnable = false;
        health_l5 = "";
        subUrl_l5 = "aas.fcg";
        healthGameRemind = true;
    }

    public int getHealthGameTickPeriod() {
        return healthGameTickPeriod;
    }

    public boolean isHealthGameEnable() {
        return healthGameEnable;
    }

    public boolean isHealthGameRemind() {
        return healthGameRemind;
    }

    @Override
    protected boolean assemble() {
        if (!HawkOSOperator.isEmptyString(healthGameUrl)) {
            // A comma split of "a,b,c" gives three entries at indexes 0 to 2, matching URL types 0
            // to 2.
            healthGameUrlArray = healthGameUrl.split(",");
        }
        //格式 modId:cmdId
        if (!HawkOSOperator.isEmptyString(health_l5)) {
            // Example: "500:600" gives l5_modId 500 and l5_cmdId 600. A non-numeric part makes
            // Integer.valueOf throw before super.assemble runs.
            String[] infos = health_l5.split(":");
            this.l5_modId = Integer.valueOf(infos[0]);
            this.l5_cmdId = Integer.valueOf(infos[1]);
        }
        return super.assemble();
    }

    @Override
    protected boolean checkValid() {
        return super.checkValid();
    }

    public int getHealthGameUrlType() {
        return healthGameUrlType;
    }

    public String getHealthGameUrl() {
        // healthGameUrlType must be below the number of comma-separated URLs; the default 0
        // selects the first one.
        return healthGameUrlArray[healthGameUrlType];
    }

    public int getHealthGameReqTimeout() {
        return healthGameReqTimeout;
    }

    public int getHealthGamePlatform() {
        return healthGamePlatform;
    }

    public String getHealthGameChannel() {
        return healthGameChannel;
    }

    public int getOneGameStandard() {
        return oneGameStandard;
    }

    public int getAccumulateStandard() {
        return accumulateStandard;
    }

    public String getChildOnceGameRestTimeList() {
        return childOnceGameRestTimeList;
    }

    public int getChildOnceGameForceExitTime() {
        return childOnceGameForceExitTime;
    }

    public int getChildOnceGameForceRestTime() {
        return childOnceGameForceRestTime;
    }

    public String getAdultOnceGameRestTimeList() {
        return adultOnceGameRestTimeList;
    }

    public int getAdultOnceGameForceExitTime() {
        return adultOnceGameForceExitTime;
    }

    public int getAdultOnceGameForceRestTime() {
        return adultOnceGameForceRestTime;
    }

    public int getChildFirstAccumulateForceExitTime() {
        return childFirstAccumulateForceExitTime;
    }

    public int getAdultFirstAccumulateForceExitTime() {
        return adultFirstAccumulateForceExitTime;
    }

    public int getHealthGameUpdatePeriod() {
        return healthGameUpdatePeriod;
    }


    public String getHealth_l5() {
        return health_l5;
    }

    public int getL5_modId() {
        return l5_modId;
    }

    public int getL5_cmdId() {
        return l5_cmdId;
    }

    /**
     * Returns the fixed sub-route (default "aas.fcg"); assemble does not parse it, unlike
     * health_l5.
     */
    public String getL5SubUrl() {
        return subUrl_l5;
    }
}
