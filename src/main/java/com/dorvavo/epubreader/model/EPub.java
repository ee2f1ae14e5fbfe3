package com.dorvavo.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An unpacked ePub edition: its sections of articles, read from the section files, and the
 * replica map that ties printed pages to article files. Articles are counted in section order,
 * hidden ones included. Parcel fields are written and read in declaration order.
 */
public class EPub implements Parcelable {

    private String title;
    private String location;
    private ArrayList<MapPage> pages = new ArrayList<>();
    private ArrayList<Section> sections = new ArrayList<>();

    public EPub() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPages(ArrayList<MapPage> pages) {
        this.pages = pages;
    }

    public ArrayList<MapPage> getMapPages() {
        return pages;
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    public ArrayList<Section> getSections() {
        return sections;
    }

    /**
     * The folder the ePub was unpacked into.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The folder that article files and images are relative to, ending with a separator.
     */
    public String getBasePath() {
        return location + "/ops/";
    }

    public ArrayList<EpubArticle> getArticles() {
        ArrayList<EpubArticle> articles = new ArrayList<>();
        for (Section section : sections) {
            articles.addAll(section.getArticles());
        }
        return articles;
    }

    /**
     * The article at a position in getArticles(), or null past either end.
     */
    public EpubArticle getArticle(int position) {
        ArrayList<EpubArticle> articles = getArticles();
        if (position < 0 || position >= articles.size()) {
            return null;
        }
        return articles.get(position);
    }

    public int getArticleCount() {
        return getArticles().size();
    }

    public EpubArticle getArticleByFileName(String fileName) {
        for (EpubArticle article : getArticles()) {
            if (sameFile(article.getFilePath(), fileName)) {
                return article;
            }
        }
        return null;
    }

    /**
     * The first article mapped onto a page (0-based), or null when the page has none.
     */
    public EpubArticle getArticleForPage(int pageNumber) {
        for (MapPage page : pages) {
            if (page.getPageNumber() == pageNumber && page.getMapArticles() != null) {
                for (MapArticle mapArticle : page.getMapArticles()) {
                    EpubArticle article = getArticleByFileName(mapArticle.getFileName());
                    if (article != null) {
                        return article;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first page an article is printed on, or null when the map does not place it.
     */
    public MapPage getMapPage(EpubArticle article) {
        for (MapPage page : pages) {
            if (page.getMapArticles() != null) {
                for (MapArticle mapArticle : page.getMapArticles()) {
                    if (sameFile(article.getFilePath(), mapArticle.getFileName())) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares file names only, so "ops/a.xhtml#top" names the same file as "a.xhtml".
     */
    private static boolean sameFile(String path, String otherPath) {
        if (path == null || otherPath == null) {
            return false;
        }
        return fileName(path).equals(fileName(otherPath));
    }

    private static String fileName(String path) {
        int anchor = path.indexOf('#');
        if (anchor >= 0) {
            path = path.substring(0, anchor);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(location);
        dest.writeTypedList(pages);
        dest.writeTypedList(sections);
    }

    public EPub(Parcel in) {
        title = in.readString();
        location = in.readString();
        pages = in.createTypedArrayList(MapPage.CREATOR);
        sections = in.createTypedArrayList(Section.CREATOR);
    }

    public static final Parcelable.Creator<EPub> CREATOR = new Parcelable.Creator<EPub>() {
        @Override
        public EPub createFromParcel(Parcel source) {
            return new EPub(source);
        }

        @Override
        public EPub[] newArray(int size) {
            return new EPub[size];
        }
    };
}
