/*
 * Shows one store category as three swipeable tabbed pages: a subcategory list and two title lists
 * for the category's Id. The category travels as a parcelable argument and is read back in
 * onCreateView. Each onResume rebuilds the pager, the tabs, the action-bar title and the analytics
 * screen. onStart and onStop start and end app indexing for the category, using the pmAppIndexing
 * value that injectDependencies supplies.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

public class StoreCategoryFragment extends PmBaseFragment {

	/**
	 * Page positions; they must match the switch in getItem and the order of the title array.
	 */
	private static final int PAGE_FIRST = 0;
	private static final int PAGE_SECOND = 1;
	private static final int PAGE_THIRD = 2;


	private StoreCategory category;
	private static final String LOG_TAG = "PMCategoryPage";
	/**
	 * Bundle key shared by newInstance and onCreateView.
	 */
	public static final String STORE_CATEGORY_ARG = "storecategory";

	private ViewPager pager;
	private TabLayout tabs;
	private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

	/**
	 * Because the category is stored in the arguments, a recreated fragment can read it back in
	 * onCreateView.
	 */
	public static StoreCategoryFragment newInstance(StoreCategory category) {
		StoreCategoryFragment fragment = new StoreCategoryFragment();

		Bundle arguments = new Bundle();
		arguments.putParcelable(STORE_CATEGORY_ARG, category);
		fragment.setArguments(arguments);

		return fragment;
	}

	/**
	 * Builds a component for this activity with ActivityModule and injects into this fragment,
	 * which sets pmAppIndexing among other fields.
	 */
	@Override
	public void injectDependencies() {
		((BaseApplication) getActivity().getApplication()).getAppComponent2()
				.plus(new ActivityModule(getActivity()))
				.inject(this);
	}

    /**
     * Assigned by StoreCategoryFragmentInjector; used only in onStart and onStop.
     */
    @Inject AppIndexingHelper pmAppIndexing;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is never called and the category menu and search view
		// never appear.
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.fragment_pm_store_category, container, false);
		// If the argument is missing, category is null and onResume, onStart and onStop skip all
		// their category work.
		category = getArguments().getParcelable(STORE_CATEGORY_ARG);
		bindViews(v);
		return v;
	}

	private void bindViews(View view) {
		pager = (ViewPager) view.findViewById(R.id.pm_store_category_page_pager);
		tabs = (TabLayout) view.findViewById(R.id.pm_store_category_page_tabs);
	}

	/**
	 * Runs on every onResume, so a new adapter and a new tab listener are set each time the
	 * fragment resumes.
	 */
	private void setupSuggestions() {

		((BaseActivity) getActivity()).getSupportActionBar().setTitle(category.Name);
		Analytics.getInstance(getActivity()).trackScreen("Store Category - "+category.Name);
		pager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
		// A limit of 3 keeps all three pages alive, so swiping never rebuilds a page.
		pager.setOffscreenPageLimit(3);
		tabs.setupWithViewPager(pager);
		// Keeps the tab indicator in step when the user swipes the pager.
		if (pageChangeListener != null) {
			pager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
		pager.addOnPageChangeListener(pageChangeListener);
		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// Opens on the first title list rather than the subcategory page.
		pager.setCurrentItem(PAGE_SECOND);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (category != null) {
			setupSuggestions();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.pm_category, menu);
		setupSearchView(menu);
	}


	public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
		private static final int PAGE_COUNT = 3;

		/**
		 * Titles are indexed by page position, so the array needs at least three entries or
		 * getPageTitle throws ArrayIndexOutOfBoundsException.
		 */
		private String[] titles = getResources().getStringArray(R.array.pm_store_category_page_titles);
		private float pageWidth;

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
			TypedValue val = new TypedValue();
			// The dimen is read as a raw float and used in getPageWidth as a fraction of the pager
			// width, so only the first page can be narrower than a full page.
			getResources().getValue(R.dimen.pm_subcat_page_width, val, true);
			pageWidth = val.getFloat();
		}

		@Override
		public Fragment getItem(int position) {

			// Stays null only for positions outside 0 to 2, which a count of three never produces.
			PmBaseFragment pageFragment = null;

			switch (position) {
				case StoreCategoryFragment.PAGE_FIRST:

					pageFragment = PmCategoriesFragment.newInstance(category);
					break;
				case StoreCategoryFragment.PAGE_SECOND:
					// The two title-list pages differ only in the first argument passed with the
					// category Id.
					pageFragment = TitleListFragment.newCategoryInstance(1, category.Id,false);
					break;
				case StoreCategoryFragment.PAGE_THIRD:
					pageFragment = TitleListFragment.newCategoryInstance(2, category.Id,false);
					break;
			}

			return pageFragment;

		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public float getPageWidth(int position) {
			if (position == PAGE_FIRST) {
				return pageWidth;
			}
			return super.getPageWidth(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}




	/**
	 * Indexing starts only when a category is present; a NullPointerException, such as
	 * pmAppIndexing not yet injected, is printed and logged instead of crashing.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			if (category != null) {
				pmAppIndexing.startIndexing(pmAppIndexing.buildCategoryAction(category));
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			Logger.logError(LOG_TAG, "Unable to index category");
		}
	}

	@Override
	public void onStop() {

		// Ends the same category action that onStart began, and does so before super.onStop.
		try {
			if (category != null) {
				pmAppIndexing.endIndexing(pmAppIndexing.buildCategoryAction(category));
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			Logger.logError(LOG_TAG, "Unable to index category");
		}

		super.onStop();
	}


}
