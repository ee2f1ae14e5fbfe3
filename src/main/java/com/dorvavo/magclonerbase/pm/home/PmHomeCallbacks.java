/*
 * Contract for a PocketMags home screen. Loaded results are reported per section position, and
 * covers for issues and magazines are drawn into ImageViews the caller passes in. A chosen
 * StoreCategory arrives through onCategorySelected.
 */
package com.dorvavo.magclonerbase.pm.home;

import android.widget.ImageView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;

import java.util.ArrayList;

public interface PmHomeCallbacks {

    void onSectionSelected(int sectionPosition);

    void onCategoryLoaded(int sectionPosition, StoreCategory category);

    void onRecommendedTitlesLoaded(int sectionPosition, ArrayList<RecommendedTitle> recommendedTitles);

    void onMagazinesLoaded(int sectionPosition, ArrayList<Magazine> magazines, String categoryUid);

    void onIssuesLoaded(int sectionPosition, ArrayList<Issue> issues, String categoryUid);

    //Covers
    void loadIssueCover(Issue issue, ImageView view);

    void loadMagazineCover(Magazine magazine, ImageView view, boolean displayNewBanner);

    void onCategorySelected(StoreCategory category);

}
