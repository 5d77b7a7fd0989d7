/*
 * Stand-in for the content service (http://api.content-hub.example), which can't be had here. It
 * serves the data in content.xml beside it, computing each answer in the XML that the app's DAOs
 * parse, one element a line: /content (topicid, sortkey createdon or mostview, createdby, skip, count), /search/
 * (text, skip, count), /users, /articles/{id}, /videos/{id}, and the images in images/.
 *
 * Start it from the project root: java stubs/server/contentserver/ContentServer.java [port]
 * (port 80 by default; the app reaches it through the hosts file stubs/hosts).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentServer {

	public static final String BASE_URL = "http://api.content-hub.example";

	private final Path dataDir;
	private final List<Element> items = new ArrayList<>();
	private final List<Element> users = new ArrayList<>();
	private final Map<String, String> companies = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port, Paths.get("stubs/server/contentserver"));
		System.out.println("Content service stand-in on 127.0.0.1:" + port);
	}

	public static HttpServer start(int port, Path dataDir) throws Exception {
		ContentServer content = new ContentServer(dataDir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", content::handle);
		server.start();
		return server;
	}

	ContentServer(Path dataDir) throws Exception {
		this.dataDir = dataDir;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(dataDir.resolve("content.xml").toFile()).getDocumentElement();
		items.addAll(elements(root, "Item"));
		users.addAll(elements(root, "User"));
		for (Element company : elements(root, "Company")) {
			companies.put(company.getAttribute("id"), company.getAttribute("name"));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/images/")) {
				Path image = dataDir.resolve("images").resolve(Paths.get(path).getFileName());
				reply(exchange, 200, "image/png", Files.readAllBytes(image));
			} else if (path.equals("/content")) {
				reply(exchange, 200, contentItems(content(query), query));
			} else if (path.equals("/search/")) {
				reply(exchange, 200, contentItems(search(query.getOrDefault("text", "")), query));
			} else if (path.equals("/users")) {
				reply(exchange, 200, users());
			} else if (path.matches("/(articles|videos)/[^/]+")) {
				String[] parts = path.split("/");
				String type = parts[1].equals("articles") ? "Articles" : "Videos";
				List<Element> found = items.stream()
						.filter(i -> i.getAttribute("id").equals(parts[2]) && i.getAttribute("type").equals(type))
						.collect(Collectors.toList());
				reply(exchange, found.isEmpty() ? 404 : 200, contentItems(found, query));
			} else {
				reply(exchange, 404, "<Error>Not found</Error>");
			}
		} catch (IOException ex) {
			reply(exchange, 404, "<Error>Not found</Error>");
		}
	}

	/**
	 * Items of the topic and author asked for, newest or most viewed first.
	 */
	private List<Element> content(Map<String, String> query) {
		String topic = query.get("topicid");
		String author = query.get("createdby");
		Comparator<Element> order = "mostview".equals(query.get("sortkey"))
				? Comparator.comparingInt(i -> Integer.parseInt(i.getAttribute("views")))
				: Comparator.comparing(i -> i.getAttribute("date"));
		if (!"asc".equals(query.get("sortorder"))) {
			order = order.reversed();
		}
		return items.stream()
				.filter(i -> topic == null || i.getAttribute("topic").equalsIgnoreCase(topic))
				.filter(i -> author == null || i.getAttribute("creator").equals(author))
				.sorted(order).collect(Collectors.toList());
	}

	/**
	 * Items whose title, description or author holds every word of the text, newest first.
	 */
	private List<Element> search(String text) {
		String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
		return items.stream().filter(i -> {
			String all = (i.getAttribute("title") + " " + i.getAttribute("author") + " "
					+ i.getTextContent().replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
			for (String word : words) {
				if (!all.contains(word)) {
					return false;
				}
			}
			return true;
		}).sorted(Comparator.comparing((Element i) -> i.getAttribute("date")).reversed()).collect(Collectors.toList());
	}

	private String contentItems(List<Element> found, Map<String, String> query) {
		int skip = Integer.parseInt(query.getOrDefault("skip", "0"));
		int count = Integer.parseInt(query.getOrDefault("count", "-1"));
		StringBuilder xml = new StringBuilder("<ArrayOfContentItem>\n");
		found.stream().skip(skip).limit(count < 0 ? Long.MAX_VALUE : count).forEach(i -> {
			String id = i.getAttribute("id");
			boolean video = i.getAttribute("type").equals("Videos");
			xml.append("<ContentItem>\n")
					.append(tag("ItemType", i.getAttribute("type")))
					.append(tag("Id", id))
					.append(tag("Title", i.getAttribute("title")))
					.append(tag("Description", i.getTextContent().trim()))
					.append(tag("DisplayDate", i.getAttribute("date")))
					.append(tag("TopicName", i.getAttribute("topic")))
					.append(tag("Url", (video ? "/videos/" : "/articles/") + id))
					.append(tag("AuthorName", i.getAttribute("author")))
					.append("<ThumbnailImage>\n")
					.append(tag("FullSize", BASE_URL + "/images/" + i.getAttribute("image")))
					.append(tag("Thumbnail", BASE_URL + "/images/" + i.getAttribute("thumbnail")))
					.append("</ThumbnailImage>");
			if (video) {
				xml.append("<MediaFileUrls>\n")
						.append(tag("string", "Video Detail A.13 Mobile"))
						.append(tag("string", BASE_URL + "/media/" + id + ".mp4"))
						.append(tag("string", "Video Detail A.13 Mobile Low"))
						.append(tag("string", BASE_URL + "/media/" + id + ".3gp"))
						.append("</MediaFileUrls>");
			}
			xml.append("<MetaData>\n").append(tag("string", "source")).append(tag("string", i.getAttribute("source")))
					.append("</MetaData></ContentItem>");
		});
		return xml.append("</ArrayOfContentItem>").toString();
	}

	private String users() {
		StringBuilder xml = new StringBuilder("<Users>\n");
		for (Element user : users) {
			xml.append("<UserProfile>\n")
					.append(tag("UserId", user.getAttribute("id")))
					.append(tag("FirstName", user.getAttribute("first")))
					.append(tag("LastName", user.getAttribute("last")))
					.append(tag("Title", user.getAttribute("title")))
					.append(tag("CompanyId", user.getAttribute("company")))
					.append("<Thumbnail>\n").append(tag("Thumbnail", BASE_URL + "/images/" + user.getAttribute("thumbnail")))
					.append("</Thumbnail></UserProfile>");
		}
		for (Element user : users) {
			String id = user.getAttribute("company");
			xml.append("<Company>\n").append(tag("CompanyId", id)).append(tag("DisplayName", companies.get(id)))
					.append("</Company>");
		}
		return xml.append("</Users>").toString();
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">\n";
	}

	private static List<Element> elements(Element root, String name) {
		NodeList nodes = root.getElementsByTagName(name);
		List<Element> list = new ArrayList<>();
		for (int n = 0; n < nodes.getLength(); n++) {
			list.add((Element) nodes.item(n));
		}
		return list;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
		reply(exchange, status, "text/xml; charset=utf-8",
				("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
