/*
 * Shows the subcategories of one StoreCategory as a vertical list of buttons and passes a tapped
 * subcategory to the hosting ActivityPmHome. newInstance stores the category in the arguments
 * Bundle, and onCreateView reads it back and builds a RecyclerView in code. That view is wired to
 * a CategoryAdapter whose PositionListener maps a tapped position back to category.SubCategories
 * and calls showSubCategory. onAttach must run before any tap, because the click path uses the
 * activity reference it stores.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvavo.magclonerbase.adapters.listeners.PositionListener;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreSubCategory;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

public class PmCategoriesFragment extends PmBaseFragment {

    private static final String ARG_CATEGORY = "category";
    private StoreCategory category;
    private Context context;
    private ActivityPmHome pmHomeActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        pmHomeActivity = (ActivityPmHome) activity;
    }

    public static PmCategoriesFragment newInstance(StoreCategory storeCategory) {
        PmCategoriesFragment fragment = new PmCategoriesFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the category is still available when the system recreates the
        // fragment through its no-argument constructor.
        args.putParcelable(ARG_CATEGORY, storeCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read on every view creation; if the fragment was not built through newInstance,
        // getArguments() is null and this line throws.
        category = getArguments().getParcelable(ARG_CATEGORY);
        context = getActivity();

        RecyclerView rv = new RecyclerView(getActivity());
        rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);

        // The adapter and this listener index the same SubCategories list, so positions agree;
        // tapping the third button passes 2 and opens SubCategories.get(2).
        rv.setAdapter(new CategoryAdapter(category.SubCategories, new PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                StoreSubCategory cat = category.SubCategories.get(position);
                pmHomeActivity.showSubCategory(cat);
            }
        }));

        return rv;
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public ArrayList<StoreSubCategory> subCategories;
        public PositionListener listener;

        public CategoryAdapter(ArrayList<StoreSubCategory> data, PositionListener listener) {
            subCategories = data;
            this.listener = listener;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_drawer_categories_list_item, viewGroup, false);
            CategoryViewHolder vh = new CategoryViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder viewHolder, int i) {
            viewHolder.button.setText(subCategories.get(i).Name);
            // A new listener replaces the old one on every bind, and it reads getAdapterPosition()
            // at click time instead of capturing i, so a recycled holder reports its current
            // position.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPositionChanged(viewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return subCategories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public Button button;

            public CategoryViewHolder(View v) {
                super(v);
                button = (Button) v.findViewById(R.id.categories_button);
            }
        }
    }
}
