// Stand-in for the Dropbox SDK's sign-in session (a sign-in service that can't be had): it has no
// accounts, so it is linked at once with a token made from the app key.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
	private final AppKeyPair appKeyPair;
	private String oauth2AccessToken;
	private AccessTokenPair accessTokenPair;
	private boolean authStarted;

	public AndroidAuthSession(AppKeyPair appKeyPair) {
		this.appKeyPair = appKeyPair;
		oauth2AccessToken = "local:" + appKeyPair.key;
	}

	public boolean isLinked() {
		return oauth2AccessToken != null || accessTokenPair != null;
	}

	/** Grants a token at once; finishAuthentication completes it. */
	public void startOAuth2Authentication(Context context) {
		// No auth activity opens here, unlike the SDK; the token is set at once and the session
		// counts as successful.
		oauth2AccessToken = "local:" + appKeyPair.key;
		authStarted = true;
	}

	public boolean authenticationSuccessful() {
		return authStarted;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (!authStarted) {
			throw new IllegalStateException("no authentication was started");
		}
		authStarted = false;
	}

	public String getOAuth2AccessToken() {
		return oauth2AccessToken;
	}

	public void setOAuth2AccessToken(String token) {
		oauth2AccessToken = token;
		accessTokenPair = null;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void setAccessTokenPair(AccessTokenPair pair) {
		accessTokenPair = pair;
		oauth2AccessToken = null;
	}
}
