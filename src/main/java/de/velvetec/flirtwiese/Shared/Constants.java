/*
 * Holds app-wide constant values: store product identifiers, server keys for prices, config
 * credits and balance-report actions, and numeric limits for user input, images, distances and the
 * radar. Every member is static and final and is read by reference from other classes, such as
 * BootstrapHelper using the image request page size and offset.
 */
package de.velvetec.flirtwiese.Shared;

import java.util.Arrays;
import java.util.List;

/**
 * Final, so it cannot be subclassed; it only groups static values.
 */
public final class Constants
{
    /**
     * constants for in-app product identifiers
     **/
    public static final String iApVIP_PACKAGE_01 = "de.velvetec.flirtwiese.vippackage.abo.01";
    /**
     * Product identifier strings for the VIP subscription tiers, numbered 01 to 04.
     */
    public static final String iApVIP_PACKAGE_02 = "de.velvetec.flirtwiese.vippackage.abo.02";
    public static final String iApVIP_PACKAGE_03 = "de.velvetec.flirtwiese.vippackage.abo.03";
    public static final String iApVIP_PACKAGE_04 = "de.velvetec.flirtwiese.vippackage.abo.04";

    /**
     * The credit package identifiers are marked deprecated, so any use of them draws a compiler
     * warning.
     */
    @Deprecated
    public static final String iApCREDITS_PACKAGE_01 = "de.velvetec.flirtwiese.creditpackage.1";
    @Deprecated
    public static final String iApCREDITS_PACKAGE_02 = "de.velvetec.flirtwiese.creditpackage.2";
    @Deprecated
    public static final String iApCREDITS_PACKAGE_03 = "de.velvetec.flirtwiese.creditpackage.3";
    @Deprecated
    public static final String iApCREDITS_PACKAGE_04 = "de.velvetec.flirtwiese.creditpackage.4";
    @Deprecated
    public static final String iApCREDITS_PACKAGE_05 = "de.velvetec.flirtwiese.creditpackage.5";
    @Deprecated
    public static final String iApCREDITS_PACKAGE_06 = "de.velvetec.flirtwiese.creditpackage.6";

    /**
     * Nine hearts package identifiers, grouped three at a time into the lists below.
     */
    public static final String lovidoo_hearts_package01 = "de.velvetec.lovidoo.hearts.01";
    public static final String lovidoo_hearts_package02 = "de.velvetec.lovidoo.hearts.02";
    public static final String lovidoo_hearts_package03 = "de.velvetec.lovidoo.hearts.03";
    public static final String lovidoo_hearts_package04 = "de.velvetec.lovidoo.hearts.04";
    public static final String lovidoo_hearts_package05 = "de.velvetec.lovidoo.hearts.05";
    public static final String lovidoo_hearts_package06 = "de.velvetec.lovidoo.hearts.06";
    public static final String lovidoo_hearts_package07 = "de.velvetec.lovidoo.hearts.07";
    public static final String lovidoo_hearts_package08 = "de.velvetec.lovidoo.hearts.08";
    public static final String lovidoo_hearts_package09 = "de.velvetec.lovidoo.hearts.09";

    /**
     * Arrays.asList gives fixed-size lists: add or remove throws UnsupportedOperationException,
     * and set would change the list for every reader, since these are shared static fields. Men1
     * holds packages 01 to 03, Men2 04 to 06, Women1 07 to 09.
     */
    public static final List<String> _productListPackageMen1 = Arrays.asList(lovidoo_hearts_package01, lovidoo_hearts_package02, lovidoo_hearts_package03);
    public static final List<String> _productListPackageMen2 = Arrays.asList(lovidoo_hearts_package04, lovidoo_hearts_package05, lovidoo_hearts_package06);
    public static final List<String> _productListPackageWomen1 = Arrays.asList(lovidoo_hearts_package07, lovidoo_hearts_package08, lovidoo_hearts_package09);

    /**
     * Two distinct int codes, 1 and 2.
     */
    public static final int LAST_SEEN_HEARTS_PACKAGE_MEN_1 = 1;
    public static final int LAST_SEEN_HEARTS_PACKAGE_MEN_2 = 2;

    /**
     * Price keys; "send_message" is also the value of kBalanceReportActionSendMessage, so those
     * two constants compare equal as strings.
     */
    public static final String IDS_PRICE_SEND_MESSAGE = "send_message";
    public static final String IDS_PRICE_PROFILE_UNLOCK = "profile_image_unlock";

    /**
     * Length bounds: passwords at least 8, usernames from 6 to 30.
     */
    public static final int kMinimalPasswordLenght = 8;
    public static final int kMinUsernameLenght = 6;
    public static final int kMaxUsernameLenght = 30;

    /**
     * Age bounds, 18 to 99.
     */
    public static final int kMinUserAge = 18;
    public static final int kMaxUserAge = 99;

    /**
     * Flirt finder distance range, 3 to 500.
     */
    public static final int kMinFlirtFinderDistance = 3;
    public static final int kMaxFlirtFinderDistance = 500;

    /**
     * Config keys for credit amounts; "facebook_connect" is shared with
     * kBalanceReportActionFacebookConnect.
     */
    public static final String kConfigCredits_FacebookConnect = "facebook_connect";
    public static final String kConfigCredits_VipWeeklyCredits = "vip_weekly_credits";
    public static final String kConfigCredits_DailyCredits = "daily_credits";

    /**
     * Action keys of balance report entries; strings read from elsewhere must be compared with
     * equals, not ==.
     */
    public static final String kBalanceReportActionFyber = "fyber";
    public static final String kBalanceReportActionFacebookConnect = "facebook_connect";
    public static final String kBalanceReportActionEMailVerification = "email_verify";
    public static final String kBalanceReportActionDailyLogin = "daily_login";
    public static final String kBalanceReportActionSendMessage = "send_message";
    public static final String kBalanceReportActionSendGift = "redeem_gift";
    public static final String kBalanceReportActionProfileUnlock = "redeem_profile_image_unlock";
    public static final String kBalanceReportActionProfileVerification = "profile_verify";
    public static final String kBalanceReportActionVipStatus = "vip";
    public static final String kBalanceReportActionInAppPurchase = "google_play_store_credits";
    public static final String kBalanceReportActionInAppPurchaseiOS = "apple_credits";
    public static final String kBalanceReportActionPaypal = "paypal";
    public static final String kBalanceReportActionBecomeEyecatcher = "redeem_eyecatcher";
    public static final String kBalanceReportActionPromotion = "promotion";

    /**
     * A span of 24 hours.
     */
    public static final int reportUserWaitingTimeInHours = 24;

    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * 0 stands for no profile image.
     */
    public static final int userHasNoProfileImage = 0;

    /**
     * Boxed Integer: 20000 lies outside the small-value cache of Integer.valueOf, so two
     * separately boxed 20000 values need not be the same object; compare with equals or as unboxed
     * ints.
     */
    public static final Integer kMaxRadarDistance = 20000; // @todo: should calculated dynamically in time?
    public static final Integer flirtRadarMaxCircleCount = 5;
    public static final Integer flirtRadarMaxUserCountInCircle = 6;

    /**
     * Minimum side 388 and maximum side 1920, the same for width and height.
     */
    public static final int IMAGE_MIN_WIDTH_VALUE = 388;
    public static final int IMAGE_MIN_HEIGHT_VALUE = 388;
    public static final int IMAGE_MAX_WIDTH_VALUE = 1920;
    public static final int IMAGE_MAX_HEIGHT_VALUE = 1920;

    /**
     * Page size 15 and first offset 0, passed by BootstrapHelper to the voted-users and visitors
     * requests.
     */
    public static final int IMAGE_REQUEST_LIMIT = 15;
    public static final int IMAGE_REQUEST_START_OFFSET = 0;

    /**
     * 0 means not stated and lies below the lower bound of 139, so it cannot clash with a real
     * value.
     */
    public static final int kBodySizeNotStaded = 0;
    public static final int kBodySizeLowerBound = 139; // 4'7" in cintimeters
    public static final int kBodySizeUpperBound = 211; // 6'11" in cintimeters

    /**
     * Same scheme for weight: 0 is not stated, real values run from 49 to 151.
     */
    public static final int kWeightNotStaded = 0;
    public static final int kWeightLowerBound = 49; // in kg
    public static final int kWeightUpperBound = 151; // in kg
}
