/*
 * Turns an EPub's sections and articles, or a flat list of articles, into a flat list of typed
 * rows for a RecyclerView, then inflates and fills a row layout for each type. Each constructor
 * builds the item list once, and setArticles rebuilds it and refreshes every row. A row's view
 * type comes from its SectionItem, so getItemViewType, the create step and the bind step all
 * switch on the same three constants. Article rows pass taps to the supplied ArticleClickListener.
 * Each row slides in the first time its position is reached while scrolling down.
 */
package com.dorvavo.epubreader.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.model.Section;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.util.ColorUtils;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter {

    private static final String TAG = "AdapterSectionList";

    /**
     * Row kinds, returned from getItemViewType and chosen between in both the create and bind
     * switches.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_ARTICLE = 2;

    private EPub epub;
    private Context context;
    private Issue issue;
    private ArticleClickListener listener;
    private ArrayList<SectionItem> items;
    private final int headerColour;
    private final int headerTextColour;
    private ImageLoader downloader;

    /**
     * Highest position already animated; it starts below zero so that position 0 animates on its
     * first bind.
     */
    private int lastAnimatedPosition = -2;

    /**
     * Builds rows from every section of the epub, with no header row; the issue is kept for
     * binding a header row.
     */
    public SearchResultsAdapter(Context context,
                        EPub epub,
                        Issue issue,
                        ArticleClickListener articleClickListener,
                        int blockColour,
                        int headerTextColour){
        this.context = context;
        this.epub = epub;
        this.issue = issue;
        this.listener = articleClickListener;
        this.headerColour = ColorUtils.withAlpha(blockColour, 0.5f);
        this.headerTextColour = headerTextColour;
        this.downloader = ImageLoader.getInstance(context);
        buildItems(false);
    }

    /**
     * Builds a flat list of article rows only, with no header or section rows, so the issue left
     * unset here is never read when binding.
     */
    public SearchResultsAdapter(Context context,
                        EPub epub,
                        ArrayList<EpubArticle> articles,
                        ArticleClickListener articleClickListener,
                        int blockColour,
                        int headerTextColour){
        this.context = context;
        this.listener = articleClickListener;
        this.epub = epub;
        this.headerColour = ColorUtils.withAlpha(blockColour, 0.5f);
        this.headerTextColour = headerTextColour;
        this.downloader = ImageLoader.getInstance(context);
        buildArticleItems(articles);
    }

    /**
     * Replaces the item list with one article row for each visible article, in input order; for
     * example five articles with two hidden give three rows.
     */
    private void buildArticleItems(ArrayList<EpubArticle> articles){
        this.items = new ArrayList<>();
        for (EpubArticle article: articles){
            if (!article.isHidden()) {
                this.items.add(new SectionItem(article));
            }
        }
    }

    /**
     * Swaps in a new article list and redraws every row; the animation watermark is not reset, so
     * positions already passed do not animate again.
     */
    public void setArticles(ArrayList<EpubArticle> articles){
        buildArticleItems(articles);
        notifyDataSetChanged();
    }

    /**
     * Flattens the epub into rows: an optional header, then for each section its title row
     * followed by its visible articles. Example: section A with a1 and a hidden a2, then section B
     * with b1, gives [A, a1, B, b1]. When the section list is null, the list holds at most the
     * header and an error is logged.
     */
    private void buildItems(boolean showHeader){
        if (epub != null) {
            this.items = new ArrayList<>();
            if (showHeader) {this.items.add(new SectionItem());};
            ArrayList<Section> sections = epub.getSections();
            if (sections != null) {
                for (Section section : sections) {
                    this.items.add(new SectionItem(section.getName()));

                    for (EpubArticle article : section.getArticles()) {
                        if (!article.isHidden()) {
                            this.items.add(new SectionItem(article));
                        }
                    }
                }
            } else Logger.logError(TAG, "Sections list is null");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    /**
     * Handles the row based on its type
     */
    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int type) {
        View itemView;
        View root = null;
        TextView title = null;
        TextView subTitle = null;
        ImageView imageView = null;
        View divider = null;

        switch (type) {
            case TYPE_HEADER:
                itemView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.rowIssueHeader, parent, false);
                root = itemView;
                title = (TextView) itemView.findViewById(AppResources.ViewIds.issueHeaderTitle);
                imageView = (ImageView) itemView.findViewById(AppResources.ViewIds.issueHeaderCover);
                break;
            case TYPE_SECTION:
                itemView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.rowSectionTitle, parent, false);
                root = itemView;
                title = (TextView) itemView.findViewById(AppResources.ViewIds.sectionTitle);

                break;
            case TYPE_ARTICLE:
                itemView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.rowArticle, parent, false);
                root = itemView;
                title = (TextView) itemView.findViewById(AppResources.ViewIds.articleTitle);
                // The title colour is set once at creation, because holders are reused only across
                // rows of the same type.
                title.setTextColor(headerTextColour);
                subTitle = (TextView) itemView.findViewById(AppResources.ViewIds.articleSubtitle);
                imageView = (ImageView) itemView.findViewById(AppResources.ViewIds.articleImage);
                break;
        }

        return new SectionViewHolder(root, title, subTitle, imageView, divider);
    }

    /**
     * Fills a holder from the item at position; the holder matches that item's type because
     * getItemViewType reads the same item.
     */
    public void bindSectionViewHolder(SectionViewHolder viewHolder, int position) {
        int type = items.get(position).getType();

        switch (type) {
            case TYPE_HEADER:
                // The header cover comes from the issue's low cover URL with an extra query
                // parameter appended.
                downloader.loadImage(issue.getLowCoverUrl() + "?epub=1", viewHolder.imageView, false);
                viewHolder.title.setText(issue.getName());
                break;
            case TYPE_SECTION:
                viewHolder.title.setText(items.get(position).getSectionName());
                break;
            case TYPE_ARTICLE:
                final EpubArticle article = items.get(position).getArticle();
                if (article != null) {
                    viewHolder.title.setText(article.getTitle());
                    viewHolder.subTitle.setText(article.getSubtitle());

                    // An image is loaded only when the article names a non-empty path, resolved
                    // against the epub base folder; for example base /x and path img/a.jpg give
                    // /x/img/a.jpg.
                    if (article.getImagePath() != null && article.getImagePath().length() > 0) {
                        File imageFile = new File(epub.getBasePath() + "/" + article.getImagePath());
                        Glide.with(context)
                                .load(imageFile)
                                .into(viewHolder.imageView);
                    } else {
                        Glide.with(context)
                                .load((File) null)
                                .into(viewHolder.imageView);
                    }
                    // A new listener is set on every bind, so a recycled row always reports the
                    // article it shows now.
                    viewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onArticleClick(article);
                        }
                    });
                }
                break;
        }

        animateItemIn(viewHolder.itemView, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSectionViewHolder((SectionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Slides a view up from 300 px below while fading it in over 700 ms, but only for a position
     * beyond the highest already animated. Example: binding 0, 1 and 2 animates each one;
     * scrolling back to 1 does not, since 1 is not above 2.
     */
    private void animateItemIn(View view, int position) {
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(300);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(700)
                    .start();
        }
    }

    /**
     * Holds the views a row type uses; fields that type does not use are null, so binding must
     * touch only the ones its type set.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView title;
        public final TextView subTitle;
        public final ImageView imageView;
        public final View divider;

        public SectionViewHolder(View root,
                                 TextView title,
                                 TextView subTitle,
                                 ImageView imageview,
                                 View divider) {
            super(root);
            this.root = root;
            this.title = title;
            this.subTitle = subTitle;
            this.imageView = imageview;
            this.divider = divider;
        }
    }

    /**
     * One list row: the constructor used sets the type, and the type decides which of the other
     * fields is filled.
     */
    private class SectionItem {
        private int type;
        private String sectionName;
        private EpubArticle article;

        public SectionItem() {type = TYPE_HEADER;}

        public SectionItem(String sectionName) {
            this.sectionName = sectionName;
            type = TYPE_SECTION;
        }

        public SectionItem(EpubArticle article) {
            this.article = article;
            type = TYPE_ARTICLE;
        }

        public int getType() { return type; }

        public String getSectionName() { return sectionName; }

        public EpubArticle getArticle() { return article; }
    }

    /**
     * Receives the article of a tapped article row.
     */
    public interface ArticleClickListener {
        void onArticleClick(EpubArticle article);
    }
}
