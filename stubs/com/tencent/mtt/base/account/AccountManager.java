/* Stand-in for the host browser's account service (a sign-in service): signed out at first; the login
   window signs in a local account and tells the listeners. */
package com.tencent.mtt.base.account;

import com.tencent.mtt.AppContext;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManager {
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(int reasonCode, String message);
    }

    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    private volatile AccountInfo account = new AccountInfo();

    public static AccountManager getInstance() {
        return AppContext.single(AccountManager.class, AccountManager::new);
    }

    public AccountInfo getCurrentAccount() {
        return account;
    }

    public AccountInfo getCurrentUserInfo() {
        return account;
    }

    public void addLoginListener(LoginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    // The login window's result: a local QQ-type account with a fresh token
    public void signIn() {
        AccountInfo signedIn = new AccountInfo();
        signedIn.mType = 1;
        signedIn.qq = "10001";
        signedIn.A2 = UUID.randomUUID().toString();
        signedIn.nickName = "本地读者";
        account = signedIn;
        for (LoginListener listener : listeners) {
            listener.onLoginSuccess();
        }
    }
}
