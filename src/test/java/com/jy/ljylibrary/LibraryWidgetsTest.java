/*
 * Drives the library's custom widgets in a Robolectric activity with synthetic touches and checks
 * their callbacks, layout and selection: pull-to-refresh, swipe-open rows, long-press grid
 * reordering, a tab indicator on a ViewPager and the URL gallery. show attaches a widget and
 * drains the main looper so that layout and posted work finish. The gesture helpers replay down,
 * move and up events, then idle again. Callbacks append tags to calls, and each test compares that
 * list with the order it expects.
 */
package com.jy.ljylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.jy.ljylibrary.custom.GalleryWidget.BasePagerAdapter;
import com.jy.ljylibrary.custom.GalleryWidget.GalleryViewPager;
import com.jy.ljylibrary.custom.GalleryWidget.TouchImageView;
import com.jy.ljylibrary.custom.GalleryWidget.UrlPagerAdapter;
import com.jy.ljylibrary.custom.dynamicgrid.BaseDynamicGridAdapter;
import com.jy.ljylibrary.custom.dynamicgrid.DynamicGridView;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.custom.swipelistview.BaseSwipeListViewListener;
import com.jy.ljylibrary.custom.swipelistview.SwipeListView;
import com.jy.ljylibrary.viewpagerindicator.TabPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryWidgetsTest {

	private Activity activity;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Widgets get sizes only once attached and the looper has run, so checks on heights, positions
	 * or translations must come after this.
	 */
	private void show(View v) {
		activity.setContentView(v);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Argument order is end x, start x, start y, end y: drag(ptr, 50, 50, 100, 400) presses at
	 * (50, 100), moves through (50, 250) and lifts at (50, 400).
	 */
	private static void drag(View v, float x, float fromX, float y, float toY) {
		touch(v, MotionEvent.ACTION_DOWN, fromX, y);
		touch(v, MotionEvent.ACTION_MOVE, (fromX + x) / 2, (y + toY) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x, toY);
		touch(v, MotionEvent.ACTION_UP, x, toY);
		idle();
	}

	@Test
	public void pullToRefreshFiresRefreshAndLoadMoreTakesNoRoomAtRestAndKeepsOneHeaderRow() {
		PullToRefreshListView ptr = new PullToRefreshListView(activity);
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		// Called before the list is even shown, this must already fire onPullDownToRefresh once
		// and never onPullUpToRefresh.
		ptr.setRefreshing(false);
		assertEquals(Arrays.asList("down"), calls);
		ptr.onRefreshComplete();
		show(ptr);

		ListView lv = ptr.getRefreshableView();
		// The widget adds one header row of its own, so item a sits at position 1; a header added
		// later pushes it to 2.
		assertEquals(1, lv.getHeaderViewsCount());
		assertEquals("a", lv.getItemAtPosition(1));
		// At rest the header (child 0) and the row after the three items (child 4) both have zero
		// height.
		assertEquals(0, lv.getChildAt(0).getHeight());
		assertEquals(0, lv.getChildAt(4).getHeight());
		lv.addHeaderView(new TextView(activity));
		assertEquals("a", lv.getItemAtPosition(2));

		// Pulling down from y 100 to 400 grows the header row and fires pull-down; the drag back
		// up from 400 to 100 fires pull-up.
		drag(ptr, 50, 50, 100, 400);
		assertTrue(lv.getChildAt(0).getHeight() > 0);
		ptr.onRefreshComplete();
		drag(ptr, 50, 50, 400, 100);
		assertEquals(Arrays.asList("down", "down", "up"), calls);

		ptr.onRefreshComplete();
		// With the mode limited to pulling from the start, the same upward drag must fire nothing,
		// so the list keeps three entries.
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		drag(ptr, 50, 50, 400, 100);
		assertEquals(3, calls.size());
	}

	@Test
	public void swipeListOpensLeftAndDismissReportsThePosition() {
		final List<String> rows = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		final SwipeListView list = new SwipeListView(activity);
		list.setSwipeMode(3);
		// An open row leaves 100 px showing at the left, so the front's translationX becomes 100
		// minus the list width; for example, -380 in a 480 px list.
		list.setOffsetLeft(100);
		list.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				calls.add("open" + position);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// Removing by index in this order holds only if positions come largest first; this
				// test dismisses just one.
				for (int p : reverseSortedPositions) {
					rows.remove(p);
				}
			}
		});
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The checks read translationX from child 1, the front text; 40 px of vertical
				// padding makes row 0 tall enough for touches at y 20.
				FrameLayout row = new FrameLayout(activity);
				row.addView(new TextView(activity));
				TextView front = new TextView(activity);
				front.setText(rows.get(position));
				front.setPadding(0, 40, 0, 40);
				row.addView(front);
				((SwipeListView) parent).recycle(row, position);
				return row;
			}
		};
		list.setAdapter(adapter);
		show(list);

		// A rightward drag, x 10 to 300, must open nothing; the leftward drag from 300 to 10 opens
		// row 0 and reports it.
		drag(list, 300, 10, 20, 20);
		assertEquals(Arrays.asList(), calls);
		drag(list, 10, 300, 20, 20);
		assertEquals(Arrays.asList("open0"), calls);
		float open = 100 - list.getWidth();
		assertEquals(open, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getTranslationX(), 0.5f);

		// onDismiss removes a from rows; after the data change, the top row shows b with its front
		// back at translation 0.
		list.dismiss(0);
		adapter.notifyDataSetChanged();
		idle();
		assertEquals(Arrays.asList("b", "c"), rows);
		assertEquals(0, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getTranslationX(), 0.5f);
		list.openedALLItems();
		assertEquals(open, ((ViewGroup) list.getChildAt(1)).getChildAt(1).getTranslationX(), 0.5f);
	}

	@Test
	public void dynamicGridReordersByLongPressDragOnlyInEditMode() {
		DynamicGridView grid = new DynamicGridView(activity);
		BaseDynamicGridAdapter adapter = new BaseDynamicGridAdapter(activity, Arrays.asList("A", "B", "C", "D"), 3) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(getContext());
				tv.setText((String) getItem(position));
				tv.setPadding(0, 40, 0, 40);
				return tv;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				calls.add("drop");
			}
		});
		show(grid);
		View first = grid.getChildAt(0), third = grid.getChildAt(2);
		// The press stays at first's height (its top plus 10) and ends 10 px past third's left
		// edge, so the drag moves sideways only, from A's cell to C's.
		float y = first.getTop() + 10, toX = third.getLeft() + 10;

		// Outside edit mode the long-press drag must leave the order unchanged, with A first and
		// no drop reported.
		longPressDrag(grid, 10, y, toX);
		assertEquals("A", adapter.getItem(0));

		// In edit mode the same gesture moves A to C's place, shifts B and C one step left, and
		// reports one drop.
		grid.startEditMode();
		longPressDrag(grid, 10, y, toX);
		assertEquals(Arrays.asList("B", "C", "A", "D"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));
		assertEquals(Arrays.asList("drop"), calls);
	}

	/**
	 * Idling two seconds after the press lets a long-press timeout pass before the move; unlike
	 * drag, there is no midpoint move.
	 */
	private static void longPressDrag(View v, float x, float y, float toX) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(v, MotionEvent.ACTION_MOVE, toX, y);
		touch(v, MotionEvent.ACTION_UP, toX, y);
		idle();
	}

	@Test
	public void tabIndicatorSelectsThePageBothWays() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TabPageIndicator indicator = new TabPageIndicator(activity);
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "页" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView tv = new TextView(container.getContext());
				container.addView(tv);
				return tv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		root.addView(indicator);
		root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
		indicator.setViewPager(pager);
		// Although it is set on the indicator after setViewPager, this listener must still hear
		// selections from tab clicks and from setCurrentItem on the pager.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				calls.add("page" + position);
			}
		});
		show(root);
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals("页2", ((TextView) tabs.getChildAt(2)).getText().toString());

		// Selection stays in step both ways: clicking tab 2 moves the pager to page 2 and marks
		// that tab, then setCurrentItem(1) moves the mark to tab 1.
		tabs.getChildAt(2).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		pager.setCurrentItem(1);
		idle();
		assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(2).isSelected());
		assertEquals(Arrays.asList("page2", "page1"), calls);
	}

	@Test
	public void galleryReportsPageChangeAndTracksTheCurrentImage() {
		// The cache never returns a bitmap and keeps nothing, so the test checks paging, not image
		// content.
		ImageLoader loader = new ImageLoader(new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
		GalleryViewPager pager = new GalleryViewPager(activity);
		UrlPagerAdapter adapter = new UrlPagerAdapter(activity, Arrays.asList("http://h/1.jpg", "http://h/2.jpg", "http://h/3.jpg"), loader);
		adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				calls.add("item" + currentPosition);
			}
		});
		pager.setAdapter(adapter);
		show(pager);
		TouchImageView first = pager.mCurrentView;
		assertTrue(first.pagerCanScroll());

		// Jumping to page 2 without smooth scrolling reports item2 after item0 and swaps
		// mCurrentView for another view that is still inside the pager.
		pager.setCurrentItem(2, false);
		idle();
		assertEquals(Arrays.asList("item0", "item2"), calls);
		assertNotSame(first, pager.mCurrentView);
		assertEquals(pager, pager.mCurrentView.getParent());
	}
}
