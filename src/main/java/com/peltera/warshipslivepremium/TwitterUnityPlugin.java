/*
 * Holds Twitter state shared with the rest of the plugin. initTwitter builds the OAuth
 * configuration once, and postTwitterMessage records the text and starts the login through
 * UnityPlayerExtended. The dialog reads both fields to post. Access tokens are saved to and read
 * from the private "twitter_oauth" preferences.
 */
package com.peltera.warshipslivepremium;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUnityPlugin {
	public static Configuration configuration;
	public static String consumerKey;
	public static String consumerSecret;
	public static Twitter twitter;
	public static RequestToken requestToken;
	public static String messageToPost = "";

	public static boolean twitterInitialized = false;

	/**
	 * Initialize the Twitter client
	 **/
	public static void initTwitter(String inConsumerKey, String inConsumerSecret)
			throws TwitterException {
		// Later calls are ignored even with different keys, so the first consumer key and secret
		// stay in effect.
		if (!twitterInitialized) {

			consumerKey = inConsumerKey;
			consumerSecret = inConsumerSecret;

			ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
			configurationBuilder.setOAuthConsumerKey(consumerKey);
			configurationBuilder.setOAuthConsumerSecret(consumerSecret);
			configuration = configurationBuilder.build();

			twitterInitialized = true;
			Log.d("Twitter", "Twitter sucessfully initialized");
		} else {
			Log.d("Twitter", "Twitter already initialized");
		}
	}

	/**
	 * Post a simple status on Twitter
	 **/
	public static void postTwitterMessage(String inMessage)
			throws TwitterException {
		if (twitterInitialized) {
			// The message is only stored here. It is posted later by the OAuth callback handling
			// after login, which clears it on success.
			messageToPost = inMessage;
			UnityPlayerExtended.OAuthLogin();
		} else {
			Log.d("Twitter", "Initialize Twitter before use.");
		}
	}

	protected static void storeAccessToken(AccessToken accessToken) {

		// The "twitter_oauth" file name must match loadAccessToken.
		SharedPreferences settings = UnityPlayerExtended.activityStatic
				.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("token", accessToken.getToken());
		editor.putString("tokenSecret", accessToken.getTokenSecret());
		// commit writes the preferences before returning.
		editor.commit();

	}

	protected static AccessToken loadAccessToken() {

		SharedPreferences settings = UnityPlayerExtended.activityStatic
				.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE);
		String token = settings.getString("token", "");
		String secret = settings.getString("tokenSecret", "");

		// Returns null only when both values are empty; if just one is missing, a token is built
		// with an empty part.
		if (token.equals("") && secret.equals("")) {
			return null;
		}
		return new AccessToken(token, secret);
	}

}
