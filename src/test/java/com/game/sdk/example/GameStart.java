package com.game.sdk.example;

import com.game.sdk.SdkTestSupport;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.SDKLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: a game that embeds the SDK, under Robolectric, against the platform
 * stand-in. It does the game's part (the manager, showLogin with its listeners) and prints what it
 * sees: the screen that opened and the game's callbacks as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart extends SdkTestSupport {

    @Test
    public void start() {
        System.out.println("platform stand-in: " + server.url());
        OnLoginListener game = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                System.out.println("game: loginSuccess username=" + back.username + " sign=" + back.sign
                        + " authenticated=" + back.isAuthenticated);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                System.out.println("game: loginError " + errorMsg.code + " " + errorMsg.msg);
            }
        };
        TTWSDKManager sdk = TTWSDKManager.getInstance(app);
        sdk.showLogin(game, show -> System.out.println("game: loginSuccessFloatEvent " + show));
        SDKLoginActivity login = startFromIntent(SDKLoginActivity.class, shadowOf(app).getNextStartedActivity());
        System.out.println("screen: " + shown(login).getClass().getSimpleName());
    }
}
