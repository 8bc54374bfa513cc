/*
 * Keeps one process-wide set of the user's values behind a lazily created instance: callers read
 * them through the getters and ask for new data through the request methods. Several getters are
 * aliases of one field (getCredits and getCreditBalance, getDecoBackgroundName and
 * getBackgroundName, getCounterLikeNewResponse and getUserStatus), so a change to that field shows
 * through every alias. The reference getters return null until a value is stored, so callers must
 * check for null.
 */
package data;

import com.example.myapp.DataServices.DataAdapter.Responses.CasinoGetStatusResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.CounterLikeNewResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataTransferObjects.OtherPaymentMethodsRequestDto;

import java.util.List;

import Log2.Logger;

/**
 * Holds the user's data (credits, login, coupons, casino state, cached products and counters).
 * No data service is joined to it in this build: the request, refresh and redeem methods only log
 * the request, and the values keep what was last stored (nothing, at start).
 */
public class UserDataManager
{
  private static final String TAG = "UserDataManager";

  /**
   * Created on the first getInstance call and kept for the life of the process.
   */
  private static UserDataManager instance = null;

  /**
   * Numbers start at 0 and flags at false; a credit balance of 0 cannot be told apart from one
   * that was never loaded.
   */
  private int credits = 0;
  private int productCount = 0;
  private int bonusGameLevel = 0;
  private boolean suspended = false;
  /**
   * Strings and response objects start null, and the getters hand that null straight through.
   */
  private String pendingCoupon = null;
  private String savedCouponCode = null;
  private String introVoucher = null;
  private String decoBackgroundName = null;
  private LoginData loginData = null;
  private CasinoPlayResult casinoPlayResult = null;
  private CasinoGetStatusResponse casinoStatus = null;
  private CounterLikeNewResponse counterLikeNewResponse = null;
  private List<ProductListElementGetResponse> cachedProducts = null;

  /**
   * synchronized, so two threads calling at the same moment still get one instance; the lock
   * covers only creation, and the values inside are read and written without it.
   */
  public static synchronized UserDataManager getInstance()
  {
    if (instance == null)
    {
      instance = new UserDataManager();
    }
    return instance;
  }

  /** The api key of the logged-in user. */
  public static class LoginData
  {
    /**
     * There is no setter in this class, so a new LoginData answers null from getApiKey.
     */
    private String apiKey;

    public String getApiKey()
    {
      return apiKey;
    }
  }

  /** The result of the last casino game. */
  public static class CasinoPlayResult
  {
    /**
     * id and profit start at 0, and this class has no setter for them.
     */
    private int id;
    private int profit;

    public int getId()
    {
      return id;
    }

    public int getProfit()
    {
      return profit;
    }
  }

  // ---- values ------------------------------------------------------------------------------

  public int getCredits()
  {
    return credits;
  }

  public int getCreditBalance()
  {
    return credits;
  }

  public int getProductCount()
  {
    return productCount;
  }

  public int getBonusGameLevel()
  {
    return bonusGameLevel;
  }

  public String getPendingCoupon()
  {
    return pendingCoupon;
  }

  public String getIntroVoucher()
  {
    return introVoucher;
  }

  public String getDecoBackgroundName()
  {
    return decoBackgroundName;
  }

  public String getBackgroundName()
  {
    return decoBackgroundName;
  }

  public LoginData getLoginData()
  {
    return loginData;
  }

  public CasinoPlayResult getCasinoPlayResult()
  {
    return casinoPlayResult;
  }

  public CasinoGetStatusResponse getCasinoStatus()
  {
    return casinoStatus;
  }

  public CounterLikeNewResponse getCounterLikeNewResponse()
  {
    return counterLikeNewResponse;
  }

  /** The user's counters (e.g. new matches). */
  public CounterLikeNewResponse getUserStatus()
  {
    return counterLikeNewResponse;
  }

  public List<ProductListElementGetResponse> getCachedProducts()
  {
    // Returns the stored list itself, not a copy, so a change one caller makes to it shows for
    // every other caller.
    return cachedProducts;
  }

  public void saveCouponCode(String code)
  {
    savedCouponCode = code;
  }

  public void setSuspended(boolean isSuspended)
  {
    suspended = isSuspended;
  }

  // ---- requests ----------------------------------------------------------------------------

  public void checkPending()
  {
    Logger.debug(TAG, "checkPending");
  }

  public void redeemCoupon(String code)
  {
    Logger.debug(TAG, "redeemCoupon " + code);
  }

  public void refreshOnResume()
  {
    Logger.debug(TAG, "refreshOnResume");
  }

  public void refreshUserData()
  {
    Logger.debug(TAG, "refreshUserData");
  }

  public void refreshUserState()
  {
    Logger.debug(TAG, "refreshUserState");
  }

  public void reloadBalance()
  {
    Logger.debug(TAG, "reloadBalance");
  }

  public void updateAfterPurchase()
  {
    Logger.debug(TAG, "updateAfterPurchase");
  }

  public void requestMicroPayment(OtherPaymentMethodsRequestDto request, ProductListElementGetResponse product)
  {
    // Logs only the method name; neither the request nor the product is read.
    Logger.debug(TAG, "requestMicroPayment");
  }

  public void requestUserProfile(String slug, boolean forceReload)
  {
    Logger.debug(TAG, "requestUserProfile " + slug);
  }

  public void requestBlockedProfiles(int limit, int offset)
  {
    // For limit 20 and offset 40 this logs "requestBlockedProfiles 20 from 40".
    Logger.debug(TAG, "requestBlockedProfiles " + limit + " from " + offset);
  }

  public void requestCasinoStatus()
  {
    Logger.debug(TAG, "requestCasinoStatus");
  }

  public void requestCasinoStartPlay()
  {
    Logger.debug(TAG, "requestCasinoStartPlay");
  }

  public void requestCasinoPlayConfirmation(int playResultId)
  {
    Logger.debug(TAG, "requestCasinoPlayConfirmation " + playResultId);
  }

  public void requestChatConversations(int limit, int offset)
  {
    Logger.debug(TAG, "requestChatConversations " + limit + " from " + offset);
  }

  public void requestMatchesProfilesList(int limit, int offset, boolean markAsRead)
  {
    // markAsRead does not appear in the log line.
    Logger.debug(TAG, "requestMatchesProfilesList " + limit + " from " + offset);
  }

  public void requestCounterAllForUserProfile()
  {
    Logger.debug(TAG, "requestCounterAllForUserProfile");
  }
}
