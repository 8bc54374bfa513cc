package com.example.myapp;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.example.myapp.DataServices.DataModel.CatlopPaymentProcess;
import com.example.myapp.Shared.CenteredTitleToolbar;

import billing.ProductPrice;

import de.velvetec.lovidoo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one activity of the later version. It holds the shared views (toolbar, app bar, background
 * images, content container), shows the pages that NavigationController asks for, and tells the
 * other classes in which lifecycle state it is.
 */
public class MainActivity extends AppCompatActivity {

    private static MainActivity instance;

    public static boolean isUserLoggedIn = false;

    public final long creationTimeMillis = System.currentTimeMillis();

    public MotionLayout mainMotionLayout;
    public View appBar;
    public CenteredTitleToolbar toolbar;
    public ImageView backgroundImage;
    public ImageView backgroundUnderlay;
    public View contentRoot;
    public int navigationBarHeight;

    public final NavigationController navigationController = NavigationController.getInstance();

    private final DeviceLocationManager deviceLocationManager = new DeviceLocationManager();
    private final PopupManager popupManager = new PopupManager();

    /** Store purchases and prices known in this run, filled by the billing flow. */
    private final List<Purchase> purchases = new ArrayList<>();
    private final Map<String, ProductPrice> productPrices = new HashMap<>();

    private boolean created;
    private boolean started;
    private boolean resumed;
    private boolean layoutReady;
    private boolean emailRegistrationPending;
    private boolean purchaseFlowActive;

    public static MainActivity getInstance() {
        return instance;
    }

    public static Activity getMainActivity() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        created = true;
        setContentView(R.layout.lovidoo_activity_main);
        mainMotionLayout = findViewById(R.id.main_motion_layout);
        appBar = findViewById(R.id.main_app_bar);
        toolbar = findViewById(R.id.main_toolbar);
        backgroundImage = findViewById(R.id.main_background_image);
        backgroundUnderlay = findViewById(R.id.main_background_underlay);
        contentRoot = findViewById(R.id.main_content_root);
        navigationBarHeight = getSystemBarHeight("navigation_bar_height");
        layoutReady = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        created = false;
        layoutReady = false;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a page: the fragment replaces the content of the content container. A page shown
     * again while it is on top (a refresh) takes the place of its own back stack entry.
     */
    public void showFragment(Fragment fragment, String tag) {
        if (!isActive() || getSupportFragmentManager().isStateSaved()) return;
        int entries = getSupportFragmentManager().getBackStackEntryCount();
        if (entries > 0 && tag.equals(getSupportFragmentManager().getBackStackEntryAt(entries - 1).getName())) {
            getSupportFragmentManager().popBackStack();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_root, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    // ---- lifecycle state ----

    /** Created and neither finishing nor destroyed. */
    public boolean isActive() {
        return created && !isFinishing();
    }

    public boolean isRunning() {
        return isActive();
    }

    public boolean isActivityRunning() {
        return isActive();
    }

    public boolean isAlive() {
        return isActive();
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public boolean isInForeground() {
        return resumed;
    }

    public boolean isAppInForeground() {
        return resumed;
    }

    public boolean isAppVisible() {
        return started;
    }

    public boolean isVisible() {
        return started;
    }

    public boolean isContentVisible() {
        return started && contentRoot != null && contentRoot.getVisibility() == View.VISIBLE;
    }

    public boolean isInitialized() {
        return layoutReady;
    }

    public boolean isReady() {
        return layoutReady && isActive();
    }

    public boolean isLayoutReady() {
        return layoutReady;
    }

    public boolean isEmailRegistrationPending() {
        return emailRegistrationPending;
    }

    public boolean isPurchaseFlowActive() {
        return purchaseFlowActive;
    }

    public void onFragmentCreated() {
        layoutReady = contentRoot != null;
    }

    /** Shows the current page again, so that it loads its data anew. */
    public void reloadData() {
        navigationController.refresh();
    }

    // ---- views and sizes ----

    public View getRootView() {
        return getWindow().getDecorView().getRootView();
    }

    public int getStatusBarHeight() {
        return getSystemBarHeight("status_bar_height");
    }

    public int getTopInsetHeight() {
        return getStatusBarHeight();
    }

    private int getSystemBarHeight(String name) {
        Resources resources = getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    // ---- helpers held by the activity ----

    public PageManager getPageManager() {
        return PageManager.getInstance();
    }

    public PopupManager getPopupManager() {
        return popupManager;
    }

    public DeviceLocationManager getLocationController() {
        return deviceLocationManager;
    }

    /** The store price of a product of a provider, when the store has answered with one. */
    public ProductPrice getProductPrice(String provider, String product) {
        return productPrices.get(provider + ":" + product);
    }

    /** The store purchase whose token the payment process carries, if this run knows it. */
    public Purchase findPurchase(CatlopPaymentProcess paymentProcess) {
        if (paymentProcess == null) return null;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(paymentProcess.getPurchaseToken())) {
                return purchase;
            }
        }
        return null;
    }
}
