/*
 * Holds SDK, log, payment, coupon and TSS settings declared against the cfg/tencent.cfg key-value
 * resource and hands them out through getters. The constructor gives every field its starting
 * value and records the object as the shared instance returned by getInstance. After the fields
 * are filled, assemble splits comma-separated strings into arrays with one entry per pay model,
 * and checkValid requires the two TSS type codes to match known enum values. Most payment getters
 * index those arrays by payModel, so they only work after assemble has run on strings with enough
 * entries.
 */
package com.zalvilor.sdk.config;

import com.zalvilor.sdk.SDKConst;

import org.hawk.config.HawkConfigBase;
import org.hawk.config.HawkConfigManager;
import org.hawk.os.HawkOSOperator;

import bravilix.jni.BraviLixBackendEnvironmentType;
import bravilix.jni.BraviLixNetworkType;

@HawkConfigManager.KVResource(files = "cfg/tencent.cfg")
public class TencentCfg extends HawkConfigBase {
    protected final String msdkKey;
    protected final String sdkHost;
    protected final String qqAppID;
    protected final String qqAppKey;
    protected final String wxAppID;
    protected final String wxAppKey;
    protected final String guestAppID;
    protected final String guestAppKey;
    protected final String tlogSvrIp;
    protected final int tlogSvrPort;
    protected final String tlogDbConnUrl;
    protected final String tlogDbUserName;
    protected final String tlogDbPassWord;
    protected final String tlogTbName;
    private final int tlogRealtimeFrequency;
    protected final int couponEnv;
    // L5 ids as "modid:cmdid,modid:cmdid"
    protected final String couponCL5;
    /**
     * Index shared by the per-pay-model arrays: entry n of each comma list, or row n of each L5
     * table, belongs to pay model n.
     */
    private final int payModel;
    private final String payUrl;
    /**
     * This and the other non-final array fields are built in assemble; each stays null when its
     * source string is empty.
     */
    private String[] payUrlArray;
    private final String payL5;
    /**
     * Two rows, one per pay model, each holding the two numbers of one "a:b" pair from payL5.
     */
    private Integer[][] payL5Array;
    private final String payItemUrl;
    private String[] payItemUrlArray;
    private final String payItemL5;
    private Integer[][] payItemL5Array;
    private final String payOfferId;
    private String[] payOfferIdArray;
    private final String payAppKey;
    private String[] payAppKeyArray;
    private final String giftOfferId;
    private String[] giftOfferIdArray;
    private final String giftAppKey;
    private String[] giftAppKeyArray;
    private final String checkBalanceUri;
    private String[] checkBalanceUriArray;
    private final String payUri;
    private String[] payUriArray;
    private final String cancelPayUri;
    private String[] cancelPayUriArray;
    private final String presentUri;
    private String[] presentUriArray;
    private final String payBuyItemUri;
    private String[] payBuyItemUriArray;
    private final String fetchTime;
    private int[] fetchTimeArray;
    private final String iosPayOfferId;
    private String[] iosPayOfferIdArray;
    private final String iosPayAppKey;
    private String[] iosPayAppKeyArray;
    private final String iosGiftOfferId;
    private String[] iosGiftOfferIdArray;
    private final String iosGiftAppKey;
    private String[] iosGiftAppKeyArray;
    private final int tssGameId;
    private final String tssAuthToken;
    private final int tssNetType;
    private final int tssBackendEnvType;
    private final String tssDataProxyDomain;
    private final String tssBusiProxyDomain;
    private final String tssTestDataProxyDomain;
    private final String tssTestBusiProxyDomain;
    private String[] tssDataProxyDomainArray;
    private String[] tssBusiProxyDomainArray;
    private String[] tssTestDataProxyDomainArray;
    private String[] tssTestBusiProxyDomainArray;
    /**
     * Static and overwritten by every constructor call, so it refers to the most recently
     * constructed object.
     */
    private static TencentCfg instance = null;

    /**
     * Returns null until an object has been constructed.
     */
    public static TencentCfg getInstance() {
            return instance;
    }

    public TencentCfg() {
        instance = this;
        msdkKey = "";
        sdkHost = "";
        qqAppID = "";
        qqAppKey = "";
        wxAppID = "";
        wxAppKey = "";
        guestAppID = "";
        guestAppKey = "";

        tlogSvrIp = "";
        tlogSvrPort = 0;
        tlogDbConnUrl = "";
        tlogDbUserName = "";
        tlogDbPassWord = "";
        tlogTbName = "";
        // 60 * 1000 gives 60000.
        tlogRealtimeFrequency = 60 * 1000;

        payUrl = "";
        payItemUrl = "";
        payL5 = "";
        payItemL5 = "";
        payOfferId = "";
        payAppKey = "";
        checkBalanceUri = "";
        payUri = "";
        cancelPayUri = "";
        presentUri = "";
        payBuyItemUri = "";
        // The default pay model is the closed one, so the arrays are indexed with that constant's
        // value unless the field receives another value.
        payModel = SDKConst.PayModel.PAY_CLOSED;
        fetchTime = "";

        giftOfferId = "";
        giftAppKey = "";

        iosPayOfferId = "";
        iosPayAppKey = "";
        iosGiftOfferId = "";
        iosGiftAppKey = "";
        
        couponEnv = 1;
        couponCL5 = "64028801:65536,64028801:131072";

        tssGameId = 2620;
        tssAuthToken = "YOUR_TSS_AUTH_TOKEN";
        tssNetType = 0;
        tssBackendEnvType = 101;
        tssDataProxyDomain = "";
        tssBusiProxyDomain = "";
        tssTestDataProxyDomain = "";
        tssTestBusiProxyDomain = "";
    }

    @Override
    protected boolean assemble() {
        // String.split does not trim, so "a, b" yields " b" as the second entry, and trailing
        // empty entries such as in "a,b," are dropped.
        if (!HawkOSOperator.isEmptyString(payUrl)) {
            payUrlArray = payUrl.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(payL5)) {
            // Exactly the first two comma entries are read, and each must contain a colon with
            // integers on both sides. For "11:22,33:44" the table becomes {{11,22},{33,44}}. A
            // single entry throws ArrayIndexOutOfBoundsException, a non-numeric part throws
            // NumberFormatException, and a third entry is ignored.
            payL5Array = new Integer[2][2];
            String[] infos = payL5.split(",");
            String[] val1 = infos[0].split(":");
            String[] val2 = infos[1].split(":");
            payL5Array[0][0] = Integer.valueOf(val1[0]);
            payL5Array[0][1] = Integer.valueOf(val1[1]);
            payL5Array[1][0] = Integer.valueOf(val2[0]);
            payL5Array[1][1] = Integer.valueOf(val2[1]);
        }
        
        if (!HawkOSOperator.isEmptyString(payItemUrl)) {
            payItemUrlArray = payItemUrl.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(payItemL5)) {
            // Same two-pair parse as payL5, with the same failure cases.
            payItemL5Array = new Integer[2][2];
            String[] infos = payItemL5.split(",");
            String[] val1 = infos[0].split(":");
            String[] val2 = infos[1].split(":");
            payItemL5Array[0][0] = Integer.valueOf(val1[0]);
            payItemL5Array[0][1] = Integer.valueOf(val1[1]);
            payItemL5Array[1][0] = Integer.valueOf(val2[0]);
            payItemL5Array[1][1] = Integer.valueOf(val2[1]);
        }
        
        // Android offer and app-key lists; the iOS lists below are split the same way and chosen
        // by the platform overloads.
        if (!HawkOSOperator.isEmptyString(payOfferId)) {
            payOfferIdArray = payOfferId.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(payAppKey)) {
            payAppKeyArray = payAppKey.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(checkBalanceUri)) {
            checkBalanceUriArray = checkBalanceUri.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(payUri)) {
            payUriArray = payUri.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(cancelPayUri)) {
            cancelPayUriArray = cancelPayUri.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(presentUri)) {
            presentUriArray = presentUri.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(payBuyItemUri)) {
            payBuyItemUriArray = payBuyItemUri.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(giftOfferId)) {
            giftOfferIdArray = giftOfferId.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(giftAppKey)) {
            giftAppKeyArray = giftAppKey.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(iosPayOfferId)) {
            iosPayOfferIdArray = iosPayOfferId.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(iosPayAppKey)) {
            iosPayAppKeyArray = iosPayAppKey.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(iosGiftOfferId)) {
            iosGiftOfferIdArray = iosGiftOfferId.split(",");
        }
        
        if (!HawkOSOperator.isEmptyString(iosGiftAppKey)) {
            iosGiftAppKeyArray = iosGiftAppKey.split(",");
        }
        
        // Each entry must be a plain integer with no spaces: "10,20" gives {10, 20}, while "10,
        // 20" throws NumberFormatException.
        if (!HawkOSOperator.isEmptyString(fetchTime)) {
            String[] strs = fetchTime.split(",");
            fetchTimeArray = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                fetchTimeArray[i] = Integer.parseInt(strs[i]);
            }
        }

        // The four TSS domain lists are not indexed by payModel; their getters return the whole
        // array.
        if (!HawkOSOperator.isEmptyString(tssDataProxyDomain)) {
            tssDataProxyDomainArray = tssDataProxyDomain.split(",");
        }
        if (!HawkOSOperator.isEmptyString(tssBusiProxyDomain)) {
            tssBusiProxyDomainArray = tssBusiProxyDomain.split(",");
        }
        if (!HawkOSOperator.isEmptyString(tssTestDataProxyDomain)) {
            tssTestDataProxyDomainArray = tssTestDataProxyDomain.split(",");
        }
        if (!HawkOSOperator.isEmptyString(tssTestBusiProxyDomain)) {
            tssTestBusiProxyDomainArray = tssTestBusiProxyDomain.split(",");
        }
        // Local parsing runs before the base assemble, whose result is passed back.
        return super.assemble();
    }

    @Override
    protected boolean checkValid() {
        // Passes only if some backend environment constant reports exactly tssBackendEnvType; on
        // no match the method returns false without checking the network type or the base rules.
        boolean exist = false;
        for (BraviLixBackendEnvironmentType type : BraviLixBackendEnvironmentType.values()) {
            if (type.GetBackendEnvironmentType() == this.tssBackendEnvType) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            return false;
        }

        // Reset so the network-type search starts from no match rather than the earlier result.
        exist = false;
        for (BraviLixNetworkType type : BraviLixNetworkType.values()) {
            if (type.GetNetworkType() == this.tssNetType) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            return false;
        }

        // Reached only when both TSS codes matched a constant.
        return super.checkValid();
    }

    /**
     * Plain getters for the SDK, app and log settings return the stored fields unchanged.
     */
    public String getMsdkKey() {
        return msdkKey;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public String getQqAppID() {
        return qqAppID;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public String getWxAppKey() {
        return wxAppKey;
    }

    public String getGuestAppID() {
        return guestAppID;
    }

    public String getGuestAppKey() {
        return guestAppKey;
    }

    public String getTlogSvrIp() {
        return tlogSvrIp;
    }

    public int getTlogSvrPort() {
        return tlogSvrPort;
    }

    public String getTlogDbConnUrl() {
        return tlogDbConnUrl;
    }

    public String getTlogDbUserName() {
        return tlogDbUserName;
    }

    public String getTlogDbPassWord() {
        return tlogDbPassWord;
    }

    public String getTlogTbName() {
        return tlogTbName;
    }

    public int getTlogRealtimeFrequency() {
        return tlogRealtimeFrequency;
    }

    public int getPayModel() {
        return payModel;
    }

    public String getPayUrl() {
        // Picks the entry for the current pay model: with payUrl "u0,u1" and payModel 1 it returns
        // "u1". It throws if the list was empty or has no entry at that index.
        return payUrlArray[this.payModel];
    }

    public String getPayItemUrl() {
        return payItemUrlArray[this.payModel];
    }

    /**
     * Returns the unparsed "a:b,c:d" string; getPayL5Ids returns the parsed row.
     */
    public String getPayL5() {
        return payL5;
    }

    /**
     * With payL5 "11:22,33:44" and payModel 0 this returns {11, 22}. Only models 0 and 1 have a
     * row.
     */
    public Integer[] getPayL5Ids() {
        return payL5Array[this.payModel];
    }

    public String getPayItemL5() {
        return payItemL5;
    }

    public Integer[] getPayItemL5Ids() {
        return payItemL5Array[this.payModel];
    }

    /**
     * The URI getters below follow the same index-by-payModel rule as getPayUrl.
     */
    public String getCheckBalanceUri() {
        return checkBalanceUriArray[this.payModel];
    }

    public String getPayUri() {
        return payUriArray[this.payModel];
    }

    public String getPresentUri() {
        return presentUriArray[this.payModel];
    }

    public String getPayBuyItemUri() {
        return payBuyItemUriArray[this.payModel];
    }

    public String getCancelPayUri() {
        return cancelPayUriArray[this.payModel];
    }

    /**
     * The private offer and key getters are reached through the public platform overloads, which
     * pick the Android or iOS list.
     */
    private String getPayOfferId() {
        return payOfferIdArray[this.payModel];
    }

    private String getPayAppKey() {
        return payAppKeyArray[this.payModel];
    }

    private String getGiftOfferId() {
        return giftOfferIdArray[this.payModel];
    }

    private String getGiftAppKey() {
        return giftAppKeyArray[this.payModel];
    }

    private String getIosPayOfferId() {
        return iosPayOfferIdArray[this.payModel];
    }

    private String getIosPayAppKey() {
        return iosPayAppKeyArray[this.payModel];
    }

    private String getIosGiftOfferId() {
        return iosGiftOfferIdArray[this.payModel];
    }

    private String getIosGiftAppKey() {
        return iosGiftAppKeyArray[this.payModel];
    }

    /**
     * Returns the array itself, so a caller that writes into it changes what later callers see.
     */
    public int[] getFetchTimeArray() {
        return fetchTimeArray;
    }

    /**
     * The match is case-sensitive on the suffix: "ios" and "x_ios" use the iOS list, while "IOS"
     * or "iosx" fall to the Android list. A null platform throws NullPointerException.
     */
    public String getPayOfferId(String platform) {
        if (platform.endsWith("ios")) {
            return getIosPayOfferId();
        } else {
            return getPayOfferId();
        }
    }

    public String getPayAppKey(String platform) {
        if (platform.endsWith("ios")) {
            return getIosPayAppKey();
        } else {
            return getPayAppKey();
        }
    }

    public String getGiftOfferId(String platform) {
        if (platform.endsWith("ios")) {
            return getIosGiftOfferId();
        } else {
            return getGiftOfferId();
        }
    }
    
    /**
     * Same suffix test as getPayOfferId, applied to the gift app keys.
     */
    public String getGiftAppKey(String platform) {
        if (platform.endsWith("ios")) {
            return getIosGiftAppKey();
        } else {
            return getGiftAppKey();
        }
    }

    public int getTssGameId() {
        return tssGameId;
    }

    public String getTssAuthToken() {
        return tssAuthToken;
    }

    public int getTssNetType() {
        return tssNetType;
    }

    public int getTssBackendEnvType() {
        return tssBackendEnvType;
    }

    /**
     * Null when tssDataProxyDomain was empty; the array is returned directly rather than copied.
     */
    public String[] getTssDataProxyDomainArray() {
        return tssDataProxyDomainArray;
    }

    public String[] getTssBusiProxyDomainArray() {
        return tssBusiProxyDomainArray;
    }

    public String[] getTssTestDataProxyDomainArray() {
        return tssTestDataProxyDomainArray;
    }

    public String[] getTssTestBusiProxyDomainArray() {
        return tssTestBusiProxyDomainArray;
    }
}
