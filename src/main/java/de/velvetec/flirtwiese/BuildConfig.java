package de.velvetec.flirtwiese;

/**
 * Automatic generated file. Values will be overwritten on each build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "de.velvetec.lovidoo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "PlayStore";
    public static final int VERSION_CODE = 67;
    public static final String VERSION_NAME = "2.0.7";
    public static final boolean IsTestFlavor = false;
    public static final String AccountManagerUserAccount = "de.velvetec.flirtwiese";
    public static final boolean TrackingInSandboxMode = false;
    public static final boolean IsRestLogginEnabled = false;
    public static final boolean IgnoreSslCertificateCheck = false;
    public static final String ServerBaseUrl = System.getProperty("flirtwiese.serverBaseUrl", "https://www.datingservice.example/api");
    public static final String ServerSocketBaseUrl = System.getProperty("flirtwiese.serverSocketBaseUrl", "https://www.datingservice.example/");
    public static final String FAQUrl = "https://www.infopages.example/static/faq.html?device=android";
    public static final String ImprintUrl = "https://www.infopages.example/static/impressum.html?device=android";
    public static final String LegalUrl = "https://www.infopages.example/static/datenschutz.html?device=android";
    public static final String GeneralTermsUrl = "https://www.infopages.example/static/agb.html?device=android";
    public static final boolean IsLogcatEnabled = false;
    public static final String GtmTag = "GTM-XXXXXX";
    public static final boolean InAppPurchaseInTestMode = false;
    public static final boolean InAppPurchaseSubscriptionTestMode = false;
    public static final String GoogleMapsNavigationUrl = "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f";
    public static final String TestResources = "/Users/developer/workspace/flirtwiese/app/src/test/resources";
}
