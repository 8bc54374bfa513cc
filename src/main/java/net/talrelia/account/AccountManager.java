package net.talrelia.account;

import android.accounts.Account;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * This class is responsible for handling account based interactions with the
 * Android system.
 */
public class AccountManager {

    private android.accounts.AccountManager _accountManager;

    /**
     * Creates a new instance.
     * @param context The instance of an active Android Context.
     */
    public AccountManager(Context context) {
        this._accountManager = android.accounts.AccountManager.get(context);
    }

    /**
     * Asks the AccountManager for a specific account with given account type.
     * @param accountType The account type to read.
     * @return The account from the AccountManager. If none exists, null will be returned.
     */
    public Account getAccount(String accountType) {
        // Only the first account of the type is returned, in the order getAccountsByType gives.
        Account account = null;

        Account[] accounts = this._accountManager.getAccountsByType(accountType);
        if (accounts.length > 0) {
            account = accounts[0];
        }

        return account;
    }

    /**
     * Creates a new Android Account using the Account Manager.
     * Only the first account with given account type will be created.
     * @param accountType The account type to create.
     * @param accountName The account name to create.
     * @param password The password for the account to create.
     * @param userData An instance of a Bundle with key-value data that should be stored locally.
     * @return The created Android Account. If an account with given type already exists, null will be returned.
     */
    public Account createAccount(String accountType, String accountName, String password, Bundle userData) {

        Account account = null;

        Account[] accounts = this._accountManager.getAccountsByType(accountType);

        // An account is created only when none of this type exists. Otherwise null is returned and
        // the existing account is left as is, even if its name differs.
        if (accounts.length == 0) {
            // There is no initial account on the device. Create a new one.
            account = new Account(accountName, accountType);
            // The boolean result of addAccountExplicitly is not checked, and the new Account
            // object is returned either way.
            this._accountManager.addAccountExplicitly(account, password, userData);
        }

        return account;
    }

    /**
     * Tests if a system account with given account type is present.
     * @param accountType The account type to test system-wide.
     * @return True if there is an account with given type on the system, false otherwise.
     */
    public boolean accountExists(String accountType) {
        Account[] accounts = this._accountManager.getAccountsByType(accountType);
        return accounts.length > 0;
    }

    /**
     * Returns the currently stored password for given account.
     * @param account The account to get the password for.
     * @return The password as a string, null if no password is stored yet.
     */
    public String getAccountPassword(Account account) {

        return this._accountManager.getPassword(account);
    }

    /**
     * Returns the string value stored using the key identifier for given account.
     * @param account The account to get the data value for.
     * @param keyIdentifier The key string that identifies the value to be returned.
     * @return The value for given key as string. Null if no value is stored.
     */
    public String getValueFromUserDataForKeyIdentifier(Account account, String keyIdentifier) {
        return this._accountManager.getUserData(account, keyIdentifier);
    }

    /**
     * Sets the string value of given identifier for given account on the device.
     * @param account The account to store key-value data.
     * @param keyIdentifier The key associated with given value to be stored.
     * @param keyValue The value to be stored for given key.
     */
    public void setUserDataValueForKeyIdentifier(Account account, String keyIdentifier, String keyValue) {
        this._accountManager.setUserData(account, keyIdentifier, keyValue);
    }

    /**
     * Removes given account from the system.
     * @param account The account that should be removed.
     */
    @SuppressWarnings("deprecation")
    public void clearAccount(Account account) {
        // A null account is ignored.
        if (account != null) {
            // removeAccountExplicitly exists from API 22 on. The older removeAccount runs
            // asynchronously with no callback, so removal may finish after this method returns.
            if(Build.VERSION.SDK_INT < 22) {
                // delete account for Android5.0 and lower
                this._accountManager.removeAccount(account, null, null);
            }
            else {
                this._accountManager.removeAccountExplicitly(account);
            }
        }
    }
}
