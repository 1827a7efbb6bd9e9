// Stand-in, on this machine, for the two web services the app calls: the share-link parse service
// (/api/parse?url=<share text>) and the video site's page-list service (/x/player/pagelist?bvid=<id>),
// the latter answered from pagelist.tsv (bvid, cid, part). Run from the project root:
// java stubs/server/StandInServer.java [port, default 8686]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.ALWAYS).build();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8686), 0);
        server.createContext("/api/parse", exchange -> answer(exchange, parse(query(exchange, "url"))));
        server.createContext("/x/player/pagelist", exchange -> answer(exchange, pages(query(exchange, "bvid"))));
        server.start();
    }

    /** Fetches the first link in the share text: a video, or a page with a video or images. */
    static String parse(String text) {
        Matcher link = Pattern.compile("https?://\\S+").matcher(text);
        if (!link.find()) return "{\"code\":400,\"msg\":\"缺少链接\"}";
        try {
            HttpResponse<byte[]> page = HTTP.send(HttpRequest.newBuilder(URI.create(link.group())).build(), HttpResponse.BodyHandlers.ofByteArray());
            URI at = page.uri();
            String type = page.headers().firstValue("Content-Type").orElse("");
            if (page.statusCode() != 200) return fail("HTTP " + page.statusCode());
            if (type.startsWith("video/")) return ok(Path.of(at.getPath()).getFileName().toString(), null, at.toString(), null);
            String html = new String(page.body(), UTF_8);
            List<String> videos = find(html, at, "<(?:video|source)\\s[^>]*?src=\"([^\"]+)\"");
            List<String> posters = find(html, at, "<video\\s[^>]*?poster=\"([^\"]+)\"");
            List<String> images = find(html, at, "<img\\s[^>]*?src=\"([^\"]+)\"");
            Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(html);
            String name = title.find() ? title.group(1).trim() : at.getHost();
            posters.addAll(images);
            String cover = posters.isEmpty() ? null : posters.get(0);
            if (!videos.isEmpty()) return ok(name, cover, videos.get(0), null);
            if (!images.isEmpty()) return ok(name, cover, null, images);
            return fail("没有视频或图片：" + type);
        } catch (Exception e) {
            return fail(e.toString());
        }
    }

    static List<String> find(String html, URI base, String regex) {
        List<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(html);
        while (matcher.find()) found.add(base.resolve(matcher.group(1).replace("&amp;", "&")).toString());
        return found;
    }

    static String ok(String title, String cover, String url, List<String> images) {
        return "{\"code\":200,\"msg\":\"解析成功\",\"data\":{\"title\":" + json(title) + ",\"cover\":" + json(cover) + ",\"url\":" + json(url)
            + ",\"images\":" + (images == null ? null : images.stream().map(StandInServer::json).toList()) + "}}";
    }

    static String fail(String reason) {
        return "{\"code\":404,\"msg\":\"解析失败\",\"data\":{\"title\":" + json("链接无法解析：" + reason) + "}}";
    }

    static String pages(String bvid) throws java.io.IOException {
        List<String> pages = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/server/pagelist.tsv"))) {
            String[] cells = line.split("\t");
            // Each page here carries only cid, page and part, while the video site's page list
            // also gives fields such as duration and dimension.
            if (cells[0].equals(bvid)) pages.add("{\"cid\":" + cells[1] + ",\"page\":" + (pages.size() + 1) + ",\"part\":" + json(cells[2]) + "}");
        }
        return pages.isEmpty() ? "{\"code\":-404,\"message\":\"视频不存在\"}" : "{\"code\":0,\"message\":\"0\",\"data\":" + pages + "}";
    }

    static String json(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("[\\x00-\\x1f]", " ") + "\"";
    }

    static String query(HttpExchange exchange, String key) {
        String raw = exchange.getRequestURI().getRawQuery();
        Matcher value = Pattern.compile("(?:^|&)" + key + "=([^&]*)").matcher(raw == null ? "" : raw);
        return value.find() ? URLDecoder.decode(value.group(1), UTF_8) : "";
    }

    static void answer(HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
