/*
 * Part of the server replacement (stubs/server, not the app's code): the file host. It serves the
 * files whose URLs the API hands out, under /files/<title guid>/<issue guid>/..., built from the
 * data folder: page files high|mid|low|extralow/NNNN.bin (page 0 is the cover, previews are low
 * pages) and custom[/retina|/low]/NNNNN.bin, the custom build's custom/magazine.bin, the epub,
 * picker media under media/, and each title's logo.png (pictures are placeholder PNGs).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileHost {

    private static final Pattern PAGE = Pattern.compile("(high|mid|low|extralow|custom|custom/retina|custom/low)/(\\d+)\\.bin");
    private static final Map<String, byte[]> CACHE = new HashMap<>();
    /** Page width per folder; pages are 3:4. */
    private static final Map<String, Integer> WIDTHS = new HashMap<>();

    static {
        WIDTHS.put("high", 768);
        WIDTHS.put("custom/retina", 768);
        WIDTHS.put("mid", 384);
        WIDTHS.put("custom", 384);
        WIDTHS.put("low", 192);
        WIDTHS.put("custom/low", 192);
        WIDTHS.put("extralow", 96);
    }

    private FileHost() {
    }

    static synchronized void clear() {
        CACHE.clear();
    }

    /** The file at the path below /files/ (already lower case), or null when there is none. */
    static byte[] serve(Store store, String path) {
        byte[] cached = CACHE.get(path);
        if (cached == null) {
            cached = build(store, path);
            if (cached != null)
                CACHE.put(path, cached);
        }
        return cached;
    }

    private static byte[] build(Store store, String path) {
        String[] parts = path.split("/", 3);
        JsonObject title = store.title(parts[0]);
        if (title == null || parts.length < 2)
            return null;
        if (parts.length == 2)
            return parts[1].equals("logo.png")
                    ? Assets.placeholderPng(240, 80, Json.str(title, "_colour", "#444444"), Json.integer(title, Json.TITLE_ID, 0))
                    : null;
        JsonObject issue = null;
        for (JsonObject i : store.issuesOf(parts[0]))
            if (Json.str(i, Json.ISSUE_GUID, "").equalsIgnoreCase(parts[1]))
                issue = i;
        if (issue == null)
            return null;
        String file = parts[2];
        String colour = Json.str(issue, "_colour", "#888888");
        int pages = Json.integer(issue, Json.ISSUE_PAGES, 0);
        if (file.equals("custom/magazine.bin"))
            return issue.has("_customBuild") ? lines(issue.getAsJsonArray("_customBuild")) : null;
        if (file.equals("epub.epub"))
            return issue.has("_epub") ? epub(issue.getAsJsonObject("_epub"), colour) : null;
        Matcher m = PAGE.matcher(file);
        if (m.matches()) {
            int page = Integer.parseInt(m.group(2));
            if (page >= pages || (m.group(1).startsWith("custom") && !issue.has("_customBuild")))
                return null;
            int width = WIDTHS.get(m.group(1));
            return Assets.pageBin(Assets.placeholderPng(width, width * 4 / 3, colour, page));
        }
        if (file.startsWith("media/"))
            return media(issue, file.substring("media/".length()));
        return null;
    }

    private static byte[] lines(Iterable<JsonElement> lines) {
        StringBuilder text = new StringBuilder();
        for (JsonElement line : lines)
            text.append(line.getAsString()).append("\r\n");
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A picker's media file, named in the issue's "_media": a tone, a picture or a zipped page. */
    private static byte[] media(JsonObject issue, String name) {
        if (!issue.has("_media"))
            return null;
        for (JsonElement e : issue.getAsJsonArray("_media")) {
            JsonObject media = e.getAsJsonObject();
            if (!name.equals(Json.str(media, "name", "")))
                continue;
            switch (Json.str(media, "kind", "")) {
                case "tone":
                    return Assets.toneWav(Json.integer(media, "hertz", 440));
                case "picture":
                    return Assets.placeholderPng(400, 300, Json.str(media, "colour", "#777777"), Json.integer(media, "number", 1));
                case "html":
                    Map<String, byte[]> entries = new LinkedHashMap<>();
                    entries.put("index.html", Json.str(media, "html", "").getBytes(StandardCharsets.UTF_8));
                    return Assets.zip(entries);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * The epub as the app's EpubLoader reads it once unzipped: ops/replicaMap.xml (the page map),
     * ops/section_N.xhtml (a section name and one preview div per article), the articles and their
     * pictures.
     */
    private static byte[] epub(JsonObject epub, String colour) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("mimetype", "application/epub+zip".getBytes(StandardCharsets.UTF_8));
        StringBuilder map = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ReplicaMap>\n<Title>")
                .append(Assets.escape(Json.str(epub, "title", ""))).append("</Title>\n<Pages>\n");
        Map<Integer, List<String>> pages = new LinkedHashMap<>();
        int article = 0, section = 0;
        for (JsonElement s : epub.getAsJsonArray("sections")) {
            section++;
            JsonObject sec = s.getAsJsonObject();
            StringBuilder html = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html><head><title>")
                    .append(Assets.escape(Json.str(sec, "name", ""))).append("</title></head><body>\n<div class=\"sectionName\">")
                    .append(Assets.escape(Json.str(sec, "name", ""))).append("</div>\n");
            for (JsonElement a : sec.getAsJsonArray("articles")) {
                article++;
                JsonObject art = a.getAsJsonObject();
                String file = "article_" + article + ".xhtml";
                String image = "images/article_" + article + ".png";
                String headline = Assets.escape(Json.str(art, "headline", ""));
                String body = Assets.escape(Json.str(art, "body", ""));
                html.append("<div id=\"preview_").append(article).append("\" advert=\"").append(Json.bool(art, "advert")).append("\">")
                        .append("<img class=\"sectionArticleImage\" src=\"").append(image).append("\"/>")
                        .append("<a class=\"sectionArticleLink\" href=\"").append(file).append("\">Read</a>")
                        .append("<h2 class=\"sectionArticleHeadline\">").append(headline).append("</h2>")
                        .append("<p class=\"sectionArticleBody\">").append(body.length() > 140 ? body.substring(0, 140) + "..." : body)
                        .append("</p></div>\n");
                entries.put("ops/" + file, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html><head><title>" + headline
                        + "</title></head><body><h2 id=\"headline\">" + headline + "</h2><img src=\"" + image + "\"/><p>" + body
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                entries.put("ops/" + image, Assets.placeholderPng(320, 200, colour, article));
                pages.computeIfAbsent(Json.integer(art, "page", 1), k -> new ArrayList<>()).add(file);
            }
            entries.put("ops/section_" + section + ".xhtml", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<Integer, List<String>> p : pages.entrySet()) {
            map.append("<Page pageNum=\"").append(p.getKey()).append("\">");
            int row = 0;
            for (String file : p.getValue())
                map.append("<Group ePubTarget=\"").append(file).append("\"><Block coord=\"0.05,")
                        .append(0.05 + 0.3 * row++).append(",0.9,0.25\"/></Group>");
            map.append("</Page>\n");
        }
        entries.put("ops/replicaMap.xml", map.append("</Pages>\n</ReplicaMap>\n").toString().getBytes(StandardCharsets.UTF_8));
        return Assets.zip(entries);
    }
}
