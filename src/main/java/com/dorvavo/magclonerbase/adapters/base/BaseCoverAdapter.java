package com.dorvavo.magclonerbase.adapters.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import javax.inject.Inject;

import com.dorvavo.magclonerbase.adapters.holders.CoverViewHolder;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.k.network.ImageCache;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.ultimamedia.interiormotives.R;

/**
 * This class is the base class from which you should extend your adapter's from.
 * It will provide you with some support for displaying cover images. At the very
 * least you should use the layoutInflater  with your RecyclerView.ViewHolder
 * and imageLoader to build your adapter.
 *
 * <p/>Adapters can also make use of the injected archiveStore.
 */
public abstract class BaseCoverAdapter extends RecyclerView.Adapter<CoverViewHolder> {

    @Inject
    protected LayoutInflater layoutInflater;
    @Inject
    protected CustomIssueLoader customBuildConfig;
    @Inject
    DeviceInfo deviceInfo;
    @Inject
    ImageLoader imageLoader;
    @Inject
    protected ArchiveStore archivedItems;

    private Drawable progressDrawable;
    private Drawable textModeDrawable;
    private boolean nightMode;
    private final int brandColour;

    protected int maxWidth;
    protected int maxHeight;

    /**
     * Injection runs first because deviceInfo is read below and the drawables and colour are set
     * up after it; it needs the application context to be a BaseApplication whose onCreate has
     * already built the component.
     */
    public BaseCoverAdapter(Context context, @ColorInt int brandColour){
        ((BaseApplication) context.getApplicationContext()).getAppComponent2().inject(this);
        progressDrawable = context.getResources().getDrawable(R.drawable.pin_progress_custom);
        textModeDrawable = context.getResources().getDrawable(R.drawable.ic_action_textmode);

        // The nightMode flag is taken from isDualPane once, at construction, so it does not follow
        // later changes.
        nightMode = deviceInfo.isDualPane();

        // A colour of 0 means none was given, so the app brand colour is used instead; fully
        // transparent black cannot be chosen this way.
        if (brandColour == 0){
            brandColour = context.getResources().getColor(R.color.app_brand_colour);
        }
        this.brandColour = brandColour;
    }

    /**
     * At most one badge shows: text mode only when nightMode is off, edition type only when it is
     * on, and otherwise the icon is hidden.
     */
    protected void updateBadge(CoverViewHolder coverViewHolder, boolean showTextModeBadge, boolean showEditionTypeBadge){
        coverViewHolder.typeIcon.setBackgroundColor(brandColour);
        if (showTextModeBadge && !nightMode){
            coverViewHolder.typeIcon.setVisibility(View.VISIBLE);
            coverViewHolder.typeIcon.setIcon(textModeDrawable);
        }
        else if (showEditionTypeBadge && nightMode){
            coverViewHolder.typeIcon.setVisibility(View.VISIBLE);
            coverViewHolder.typeIcon.setIcon(progressDrawable);
        }
        else {
            coverViewHolder.typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the new container, which the caller should keep so the next call can cancel it;
     * returns null if loading throws.
     */
    protected ImageCache.ImageContainer loadCover(String imageUrl, ImageCache.ImageContainer imageContainer, ImageView coverImage) {
        ImageCache.ImageContainer holder = null;
        // Cancel any load still pending on the previous container
        if (imageContainer != null) {
            imageContainer.cancel();
        }

        // Only maxWidth is passed as a bound, so maxHeight does not affect the load; 0 is passed
        // as the height.
        try {
            // Load the bitmap from the image loader.
            holder = imageLoader.loadImage(imageUrl,
                    coverImage,
                    false,
                    maxWidth, 0);
        }catch(Exception e){
            e.printStackTrace();
        }

        return holder;
    }

    public void setMaxWidth(int coverWidth) {
        maxWidth = coverWidth;
    }

    public void setMaxHeight(int coverHeight) {
        maxHeight = coverHeight;
    }

}
