/*
 * Stand-in for the game's analytics (ping) server, which is not rebuilt here. It keeps each
 * request's query parameters. A req=iping that carries no usid (first contact) gets a new usid in
 * <usid>...</usid>; every other request gets a plain 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PingServer extends LoopbackServer {
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
	private final AtomicInteger issued = new AtomicInteger();

	public PingServer() throws IOException {
	}

	/** The address the code appends its query to. */
	public String address() {
		return url() + "ping?";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = pairs(exchange.getRequestURI().getRawQuery(), "&");
		requests.add(params);
		if ("iping".equals(params.get("req")) && !params.containsKey("usid")) {
			reply(exchange, 200, "text/xml", "<ping><usid>usid" + issued.incrementAndGet() + "</usid></ping>");
		} else {
			reply(exchange, 200, "text/xml", "<ok/>");
		}
	}
}
