/*
 * Shows in a full-screen pager the images that an article's replica map lists, opened at the image
 * the caller tapped. start packs the epub location, the article and the tapped image into the
 * intent; onCreate sets the layout, finds the pager and indicator, then reads those extras, parses
 * the image list and selects the starting page. Each page is an ImageView loaded with Glide from
 * the epub location plus the listed name, and tapping any page or the home button finishes the
 * activity.
 */
package com.dorvavo.epubreader.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.utils.ReplicaMapParser;
import com.dorvavo.magclonerreader.AppResources.LayoutIds;
import com.dorvavo.magclonerreader.AppResources.ViewIds;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity for displaying all images attached to an article
 */
public class ActivityEpubImages extends BaseActivity {

  private static final String TAG = "ActivityEpubImages";

  private static final String locationKey = "key_location";
  private static final String articleKey = "key_article";
  private static final String imageKey = "key_image";

  private ViewPager viewPager;
  private CirclePageIndicator pageIndicator;

  private Context context;
  private String epubLocation;
  private EpubArticle article;
  private ArrayList<String> imageNames;

  /**
   * Shared by every page view, so a tap anywhere on an image closes the viewer.
   */
  private View.OnClickListener closeListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      finish();
    }
  };

  /**
   * transitionBundle is passed as the startActivity options, carrying any shared-element
   * transition the caller built.
   */
  public static void start(Context appContext,
      String replicaLocation,
      EpubArticle epubArticle,
      String image,
      Bundle transitionBundle) {
    Intent intent = new Intent(appContext, ActivityEpubImages.class);
    Bundle extra = new Bundle();
    extra.putString(locationKey, replicaLocation);
    extra.putParcelable(articleKey, epubArticle);
    extra.putString(imageKey, image);
    intent.putExtras(extra);
    appContext.startActivity(intent, transitionBundle);
  }

  @Override protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(LayoutIds.epubImages);
    context = this;
    // Must run after setContentView, because the override finds the pager and indicator;
    // setupViewPager then relies on both being set.
    setupToolbar();
    setupViewPager(getIntent());
  }

  @Override protected void setupToolbar() {
    super.setupToolbar();
    viewPager = (ViewPager) findViewById(ViewIds.imagePager);
    // Keeps two pages on each side of the current one alive, so nearby images are not reloaded
    // when swiping back and forth.
    viewPager.setOffscreenPageLimit(2);
    pageIndicator = (CirclePageIndicator) findViewById(ViewIds.imagePageIndicator);
    if(getSupportActionBar() != null){
      getSupportActionBar().setTitle("");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  private void setupViewPager(Intent intent) {
    Bundle extra = intent.getExtras();
    epubLocation = extra.getString(locationKey);
    article = extra.getParcelable(articleKey);
    String image = extra.getString(imageKey);
    // Empty if the replica map cannot be parsed, so the pager shows no pages.
    imageNames = loadImageNames();

    viewPager.setAdapter(new ImagePagerAdapter());
    viewPager.setCurrentItem(findImagePosition(image));
    pageIndicator.setViewPager(viewPager);
  }

  private ArrayList<String> loadImageNames(){
    // The article path is appended to the location with no separator added, so one of them must
    // supply the slash.
    File replicaMap = new File(epubLocation + article.getFilePath());
    // Starts empty, so a parse exception leaves the method returning an empty list.
    ArrayList<String> names = new ArrayList<String>();
    try {
      names = new ReplicaMapParser().extractImageSources(replicaMap);
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return names;
  }

  private int findImagePosition(String initialImage){
    // The substring keeps the leading slash, e.g. "OEBPS/images/img_3_1.jpg" gives "/img_3_1.jpg",
    // so a name only matches on a whole file name ending.
    String image = initialImage.substring(initialImage.lastIndexOf("/"));
    int position = 0;
    for(String name : imageNames){
      if(name.contains(image)){
        return position;
      } else {
        position ++;
      }
    }
    // With no match the pager opens on the first image.
    return 0;
  }

  /**
   * Find the common prefix for image files of an article.
   *
   * @param articleName The file name of an article
   * @return The common prefix for images within an article
   */
  String imagePrefixFor(String articleName) {
    // Takes the text between the first underscore and the first hyphen, e.g. "art_12-page.xhtml"
    // gives "12" and so "img_12_".
    String imageId =
        articleName.substring(articleName.indexOf("_") + 1, articleName.indexOf("-"));
    return "img_" + imageId + "_";
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    if(item.getItemId() == android.R.id.home){
      finish();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private class ImagePagerAdapter extends PagerAdapter {

    @Override public int getCount() {
      // Read from the list parsed in setupViewPager, which must be set before the adapter is
      // attached.
      return imageNames.size();
    }

    @Override public Object instantiateItem(ViewGroup viewGroup, int position) {
      ImageView imageView = new ImageView(context);
      AbsListView.LayoutParams params =
          new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
              AbsListView.LayoutParams.MATCH_PARENT);
      imageView.setLayoutParams(params);
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      // Each listed name is resolved against the epub location, the same base used for the replica
      // map.
      String file = epubLocation + imageNames.get(position);
      Logger.logVerbose(TAG, file);
      Glide.with(context).load(new File(file)).into(imageView);
      viewGroup.addView(imageView);
      imageView.setOnClickListener(closeListener);
      // The view itself is the page key, which is why isViewFromObject compares by identity and
      // destroyItem removes it directly.
      return imageView;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((ImageView) object);
    }
  }
}
