/*
 * Stand-in for Twitter's OAuth and REST servers, which can't be had here. It issues request
 * tokens, lets the user allow them (authorize redirects to the oauth_callback with a verifier),
 * trades a verified request token for an access token and posts statuses, refusing an access
 * token it did not issue (401, code 89) and a text already posted (403, code 187). It keeps what
 * it issued and what was posted; it checks no signature.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TwitterServer extends LoopbackServer {
	public final List<String> statuses = new CopyOnWriteArrayList<String>();
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final AtomicInteger issued = new AtomicInteger();

	public TwitterServer() throws IOException {
	}

	/**
	 * Points twitter4j at this server; it reads these when a ConfigurationBuilder is made, except
	 * a RequestToken's authorisation URL, which comes from the first configuration in the process.
	 */
	public void pointTwitter4j() {
		System.setProperty("twitter4j.restBaseURL", url() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", url() + "oauth/access_token");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		// OAuth parameters come in the Authorization header, the others in the query or form.
		Map<String, String> params = pairs(header == null ? null : header.replaceFirst("^OAuth ", "").replace("\"", ""), ",");
		params.putAll(pairs(exchange.getRequestURI().getRawQuery(), "&"));
		params.putAll(pairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&"));
		int n = issued.incrementAndGet();
		if (path.equals("/oauth/request_token")) {
			String token = "request" + n;
			callbacks.put(token, params.get("oauth_callback"));
			reply(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret" + n
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			String token = params.get("oauth_token");
			String callback = token == null ? null : callbacks.get(token);
			if (callback == null) {
				reply(exchange, 404, "text/plain", "unknown request token");
				return;
			}
			verifiers.put(token, "verifier" + n);
			exchange.getResponseHeaders().set("Location",
					callback + "?oauth_token=" + token + "&oauth_verifier=verifier" + n);
			reply(exchange, 302, "text/plain", "");
		} else if (path.equals("/oauth/access_token")) {
			String verifier = verifiers.remove(String.valueOf(params.get("oauth_token")));
			if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
				reply(exchange, 401, "text/plain", "invalid verifier");
				return;
			}
			accessTokens.add("access" + n);
			reply(exchange, 200, "text/plain", "oauth_token=access" + n + "&oauth_token_secret=secret" + n
					+ "&user_id=" + n + "&screen_name=player");
		} else if (path.equals("/1.1/statuses/update.json")) {
			String status = params.get("status");
			if (!accessTokens.contains(String.valueOf(params.get("oauth_token")))) {
				reply(exchange, 401, "application/json",
						"{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			if (statuses.contains(status)) {
				reply(exchange, 403, "application/json",
						"{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
				return;
			}
			statuses.add(status);
			reply(exchange, 200, "application/json", "{\"id\":" + n + ",\"text\":\""
					+ status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
		} else {
			reply(exchange, 404, "text/plain", "not found");
		}
	}
}
