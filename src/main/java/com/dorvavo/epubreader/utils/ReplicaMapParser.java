/*
 * Reads the ePub's XML files with Android pull parsers. parseReplicaMap reads replicaMap.xml into
 * a new EPub carrying its title and a list of pages; each page holds groups that name an ePub
 * target and list block coordinates. parseSection reads a section_ file into a Section named by
 * its sectionName div, with one article per preview_ div. parsePages, parsePage, parseGroup and
 * parseBlock each start on their element's start tag and return with the parser on its end tag,
 * which lets callers loop on next() until END_TAG; unknown elements are passed over whole by
 * skipElement. Errors are mostly printed and swallowed, yielding partial results.
 */
package com.dorvavo.epubreader.utils;

import android.util.Xml;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.model.MapArticle;
import com.dorvavo.epubreader.model.MapPage;
import com.dorvavo.epubreader.model.Section;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReplicaMapParser {

    public static final String TITLE_TAG = "Title";
    public static final String PAGES_TAG = "Pages";
    public static final String PAGE_TAG = "Page";
    public static final String PAGE_NUM_ATTR = "pageNum";
    public static final String GROUP_TAG = "Group";
    public static final String BLOCK_TAG = "Block";
    public static final String TARGET_ATTR = "ePubTarget";
    public static final String COORD_ATTR = "coord";
    private static final String REPLICA_MAP_TAG = "ReplicaMap";
    private static final String HTML_TAG = "html";
    private static final String BODY_TAG = "body";
    private static final String IMG_TAG = "img";
    private static final String SRC_ATTR = "src";
    /**
     * Attributes are looked up with a null namespace, which fits the parsers being set not to
     * process namespaces.
     */
    private static final String NO_NAMESPACE = null;

    public EPub parseReplicaMap(File replicaMap) throws XmlPullParserException, IOException {

        EPub ePub = new EPub();
        ArrayList<MapPage> pages = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        InputStream is = new FileInputStream(replicaMap);
        try{
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);

            // nextTag skips the prolog and whitespace to reach the root. If the root is not
            // ReplicaMap, require throws, and the EPub is returned without a title or pages.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, REPLICA_MAP_TAG);

            // The first END_TAG seen at this level belongs to the root, because readText,
            // parsePages or skipElement consumes each child up to its own end tag.
            while(parser.next() != XmlPullParser.END_TAG){
                try{
                    if(parser.getEventType() != XmlPullParser.START_TAG){
                        continue;
                    }
                    String name = parser.getName();
                    if(name.equals(TITLE_TAG)){
                        ePub.setTitle(readText(parser));
                    } else if(name.equals(PAGES_TAG)){
                        // A later Pages element replaces the earlier list rather than extending
                        // it.
                        pages = parsePages(parser);
                    }
                    else {
                        skipElement(parser);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        finally{
            is.close();
        }

        // pages stays an empty list, never null, when no Pages element was read.
        ePub.setPages(pages);

        return ePub;
    }

    /**
     * Collects the src of every img element, in document order; an img without a src adds null.
     */
    public ArrayList<String> extractImageSources(File articleFile) throws XmlPullParserException, IOException {
        ArrayList<String> imgSources = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        InputStream is = new FileInputStream(articleFile);
        try{
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);

            parser.nextTag();

            // Unlike the map loops, this one runs to END_DOCUMENT, so img tags at any depth are
            // found.
            while(parser.next() != XmlPullParser.END_DOCUMENT){
                try {
                    if(parser.getEventType() != XmlPullParser.START_TAG){
                        continue;
                    }
                    String name = parser.getName();
                    if(name.equals(IMG_TAG)){
                        String imgSrc = getAttribute(parser, SRC_ATTR);
                        imgSources.add(imgSrc);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            return imgSources;
        } finally {
            is.close();
        }

        return imgSources;
    }

    private ArrayList<MapPage> parsePages(XmlPullParser parser) throws XmlPullParserException, IOException{

        // A Page whose parsing throws is printed and left out, while the remaining pages are still
        // added.
        ArrayList<MapPage> pages = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, PAGES_TAG);
        while(parser.next() != XmlPullParser.END_TAG){
            try{
                if(parser.getEventType() != XmlPullParser.START_TAG){
                    continue;
                }
                String name = parser.getName();
                if(name.equals(PAGE_TAG)){
                    pages.add(parsePage(parser));
                } else{
                    skipElement(parser);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return pages;
    }

    private MapPage parsePage(XmlPullParser parser) throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, PAGE_TAG);

        int pageNum;
        try {
            // A missing pageNum becomes Integer.valueOf(null), which throws NumberFormatException
            // just as a non-numeric value does. The element is skipped first, so the parser sits
            // on its end tag when parsePages catches the rethrow and drops the page.
            pageNum = Integer.valueOf(parser.getAttributeValue(null, PAGE_NUM_ATTR));
        } catch (NumberFormatException e) {
            skipElement(parser);
            throw e;
        }
        // Stays null for a page with no Group, so MapPage can receive null rather than an empty
        // list.
        ArrayList<MapArticle> articles = null;
        while(parser.next() != XmlPullParser.END_TAG){
            try{
                if(parser.getEventType() != XmlPullParser.START_TAG){
                    continue;
                }
                String name = parser.getName();
                if(name.equals(GROUP_TAG)){
                    MapArticle article = parseGroup(parser);
                    if(articles == null){
                        articles = new ArrayList<>();
                    }
                    articles.add(article);
                }
                else{
                    skipElement(parser);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return new MapPage(pageNum, articles);
    }

    private MapArticle parseGroup(XmlPullParser parser) throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, GROUP_TAG);


        // A Group without ePubTarget yields a null article name.
        String articleName = parser.getAttributeValue(null, TARGET_ATTR);
        // Likewise stays null when the group has no Block.
        ArrayList<String> blocks = null;

        while(parser.next() != XmlPullParser.END_TAG){
            try{
                if(parser.getEventType() != XmlPullParser.START_TAG){
                    continue;
                }
                String name = parser.getName();
                if(name.equals(BLOCK_TAG)){
                    String block = parseBlock(parser);
                    if(blocks == null){
                        blocks = new ArrayList<>();
                    }
                    blocks.add(block);
                } else{
                    skipElement(parser);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return new MapArticle(articleName, blocks);
    }

    private String parseBlock(XmlPullParser parser) throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, BLOCK_TAG);

        // Only the coord attribute is kept; child elements other than Block are skipped.
        String coord = parser.getAttributeValue(null, COORD_ATTR);

        while(parser.next() != XmlPullParser.END_TAG){
            try{
                if(parser.getEventType() != XmlPullParser.START_TAG){
                    continue;
                }
                String name = parser.getName();
                if(!name.equals(BLOCK_TAG)) {
                    skipElement(parser);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return coord;
    }



    /* ArticleParser */

    public Section parseSection(File file){
        // The returned section is never null; on a parse error it holds whatever was read before
        // the error.
        Section section = new Section();

        try {
            XmlPullParser parser = Xml.newPullParser();
            InputStream is = new FileInputStream(file);
            try {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(is, null);

                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, HTML_TAG);
                // Every div in the document is examined, at any depth.
                while(parser.next() != XmlPullParser.END_DOCUMENT){

                    if(parser.getEventType() == XmlPullParser.START_TAG &&
                            parser.getName().equals("div")) {
                        String className = parser.getAttributeValue(null, "class");
                        String idName = parser.getAttributeValue(null, "id");
                        if (className != null && className.equals("sectionName")) {
                            // The name is set when its div is reached, so only previews that come
                            // after it receive the name through parseArticle.
                            section.setName(readText(parser));
                        } else if (idName != null && idName.startsWith("preview_")) {
                            // parseArticle moves this same parser forward, so this loop resumes
                            // after that article's body.
                            EpubArticle article = parseArticle(parser, section.getName());
                            if (article != null) {
                                section.addArticle(article);
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally{
                is.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return section;
    }

    private EpubArticle parseArticle(XmlPullParser parser, String sectionName){

        EpubArticle article = new EpubArticle();

        article.setSectionName(sectionName);

        try {
            // Boolean.valueOf returns true only for "true", in any case; a missing advert
            // attribute gives null and therefore false.
            String isAdvert = getAttribute(parser, "advert");
            article.setAdvert(Boolean.valueOf(isAdvert));

            // Fields come from the first elements with these classes after the preview div. The
            // first sectionArticleBody ends the article; without one, the walk runs to the end of
            // the document.
            while(parser.next() != XmlPullParser.END_DOCUMENT){
                if(parser.getEventType() == XmlPullParser.START_TAG) {

                    String className = parser.getAttributeValue(null, "class");

                    // A start tag without a class matches none of these and is passed over.
                    if("sectionArticleImage".equals(className)) {
                        article.setImage(getAttribute(parser, SRC_ATTR));
                    } else if("sectionArticleLink".equals(className)){
                        article.setLink(getAttribute(parser, "href"));
                    } else if("sectionArticleHeadline".equals(className)){
                        article.setHeadline(readText(parser));
                    }
                    else if("sectionArticleBody".equals(className)){
                        article.setBody(readText(parser));
                        break;
                    }
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return article;
    }

    /**
     * Returns only the text event that comes directly after the start tag. For an empty element
     * the result is "" and the parser is already on the end tag. Otherwise nextTag moves past the
     * text to the next tag, normally the end tag, or to a child's start tag if one follows the
     * text.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private String getAttribute(XmlPullParser parser, String attributeName)
            throws IOException, XmlPullParserException{
        String result = "";
        // getAttributeValue returns null for a missing attribute, so callers can receive null
        // despite the "" start value.
        result = parser.getAttributeValue(null, attributeName);
        return result;
    }

    /**
     * Consumes the current element and all its descendants by counting depth. For <a><b/></a>
     * starting on a, depth goes 1, 2, 1, 0, and the parser stops on a's end tag. It must be called
     * on a start tag, otherwise it throws IllegalStateException.
     */
    private void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }


}
