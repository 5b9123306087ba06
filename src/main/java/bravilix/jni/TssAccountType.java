package bravilix.jni;

/**
 * The codes are not contiguous: TSSACCOUNT_TYPE_MAIL_START has ordinal 9 but code 100. Always send
 * GetAccountType(), never ordinal().
 */
public enum TssAccountType {
    TSSACCOUNT_TYPE_QQ(1),             //QQ 号码
    TSSACCOUNT_TYPE_WECHAT(2),         //微信号
    TSSACCOUNT_TYPE_BAIDU(3),          //百度root id
    TSSACCOUNT_TYPE_QQ_OPENID(4),    //qq openid
    TSSACCOUNT_TYPE_QQ_FAKE(5),      //QQ FAKE openid
    TSSACCOUNT_TYPE_MB_OPENID(6),    //MB openid
    TSSACCOUNT_TYPE_VISITOR(7),      //游客账号
    TSSACCOUNT_TYPE_GOPENID(8),      //gopenid
    TSSACCOUNT_TYPE_UNDEFINED(9),    //未知账号类型

    /**
     * The START and END constants are range bounds: 100–199 string, 200–299 int, 300–399 int64,
     * and 1000 upward other.
     */
    TSSACCOUNT_TYPE_MAIL_START(100),   //字符串类型的账号，建议键值从100 开始
    TSSACCOUNT_TYPE_GOOGLE(101),       //google 的openid
    TSSACCOUNT_TYPE_MAIL_END(199),

    TSSACCOUNT_TYPE_INT_START(200),    //整形账号类型建议值从200之后开始
    TSSACCOUNT_TYPE_4399(201),           //4399 openid
    TSSACCOUNT_TYPE_GARENA(202),      //Garena 账号 id
    TSSACCOUNT_TYPE_INT_END(299),

    TSSACCOUNT_TYPE_INT64_START(300),  //64整形账号类型建议值从300之后开始
    TSSACCOUNT_TYPE_WEGAME(301),      //wegame平台号码(wegame 2.0用)
    TSSACCOUNT_TYPE_STEAM(302),       //steam平台交易账号
    TSSACCOUNT_TYPE_WEGAME_COMMON_ID(308),   //腾讯通用账号id,wegame 2.0用
    TSSACCOUNT_TYPE_INT64_END(399),

    /**
     * 601 lies outside every START/END range above.
     */
    TSSACCOUNT_TYPE_COMMON_ID(601),    //腾讯通用账号id

    TSSACCOUNT_TYPE_OTHER_START(1000), //其他类型账号类型从1000之后开始
    TSSACCOUNT_TYPE_FACEBOOK(1001), //FACEBOOK账号类型
    TSSACCOUNT_TYPE_SUPERCELL(1002); //Supercell账号类型

    private int account_type = 1;

    TssAccountType(int account_type) {
        this.account_type = account_type;
    }

    public int GetAccountType() {
        return account_type;
    }
}
