/*
 * Feeds a sticky-header list of subscriptions grouped by the first letter of each item's pinyin
 * section text, and drives a fast-scroll section index over the same grouping. The constructors
 * and dataChange compute the start index and letter of each group, which getSectionForPosition,
 * getPositionForSection and getSections read back. getItemViewType picks one of three layouts per
 * row from position 0 and the marks that the addSeparatorItem and addEmptySeparatorItem methods
 * store. An item row holds a nested list of that subscription's articles, opens the article screen
 * when an article is tapped, and reports the subscription id to the registered listener when the
 * header block is tapped.
 */
package com.cn.pririlin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.activity.ArticleActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.cn.pririlin.pinyin.PingYinUtil;
import com.cn.pririlin.volley.toolbox.YNetworkImageView;
import com.jy.ljylibrary.custom.stickylistheaders.StickyListHeadersAdapter;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ReadAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SEPARATOR = 1;
	private final static int TYPE_EMPTY = 2;
	private final static int TYPE_MAX_COUNT = TYPE_EMPTY + 1;
	/**
	 * Added to a position before it is stored in mSeparatorsSet, so an empty separator at position
	 * 4 is stored as 10004 and never matches a plain separator mark for position 4.
	 */
	private int emptyViewFlag = 10000;// 当位置大于10000时证明其holder为空
	/**
	 * Raw set holding two kinds of marks: plain positions for separator rows and positions shifted
	 * by emptyViewFlag for empty rows; only dataChange clears it.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();
	private LayoutInflater mInflater;
	private List<SubscribeNumBean> dataList;
	/**
	 * Weakly held so the adapter does not keep the context alive; the item and click code reads it
	 * back with get() each time.
	 */
	private WeakReference<Context> wReference;

	/**
	 * Start position of each first-letter group, ascending; mSectionLetters holds the matching
	 * letter at the same index.
	 */
	private int[] mSectionIndices;
	private Character[] mSectionLetters;

	private com.android.volley.toolbox.ImageLoader imageLoader;
	/**
	 * Optional; the tap on a subscription block is ignored while it is null.
	 */
	private OnGo2SubNumberListener onGo2SubNumberListener;

	public interface OnGo2SubNumberListener {
		public void goSubNumber(int subNumberId);
	}

	public void setOnGo2SubNumberListener(OnGo2SubNumberListener onGo2SubNumberListener) {
		this.onGo2SubNumberListener = onGo2SubNumberListener;
	}

	public ReadAdapter(Context context, List<SubscribeNumBean> dataList) {
		this.wReference = new WeakReference<Context>(context);
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	public ReadAdapter(Context context, List<SubscribeNumBean> dataList, com.android.volley.toolbox.ImageLoader imageLoader) {
		this.wReference = new WeakReference<Context>(context);
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		this.imageLoader = imageLoader;
	}

	/**
	 * Records index 0 and then every index whose first pinyin letter differs from the previous
	 * item's, so letters A,A,B,B,C give [0,2,4]; each converted string must be non-empty because
	 * charAt(0) is read, and an empty list gives an empty array.
	 */
	private int[] getSectionIndices() {
		List<Integer> sectionIndices = new ArrayList<Integer>();
		char lastFirstChar = 'A';
		if (dataList.size() > 0) {
			// 添加首字母的地方是当前的position，小于当前position，即是前一个字母的内容(前一个字母是指在字母表中的顺序)，
			// 在[前一个字母，当前字母)的范围
			// 如：A,B,C,D
			// A：[A,B)
			// B：[B,C)
			// C：[C,D)
			// D：[D,E)
			lastFirstChar = PingYinUtil.converterToFirstSpell(dataList.get(0).getStickyListSectionLetters()).charAt(0);
			sectionIndices.add(0);
		}
		for (int i = 1; i < dataList.size(); i++) {
			char tmpChar = PingYinUtil.converterToFirstSpell(dataList.get(i).getStickyListSectionLetters()).charAt(0);
			if (tmpChar != lastFirstChar) {
				lastFirstChar = tmpChar;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	/**
	 * Must run after getSectionIndices, since it reads the first letter of the item at each stored
	 * start index; for [0,2,4] above it yields [A,B,C].
	 */
	private Character[] getSectionLetters() {
		// 第一个字母集，是把第一个元素的首字母，再加一层做到第一个字母集
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = PingYinUtil.converterToFirstSpell(dataList.get(mSectionIndices[i]).getStickyListSectionLetters()).charAt(0);
		}
		return letters;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position).getStickyListSectionLetters();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getViewTypeCount reports all three types, so a recycled convertView always came from the
		// same layout type and its tag holds the fields that type set.
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.lv_item_my_subscription, null);
				holder.listView = (ListView) convertView.findViewById(R.id.listView);
				holder.mySubLLayout = (LinearLayout) convertView
						.findViewById(R.id.read_mySub_llayout);
				holder.mySubNameTV = (TextView) convertView
						.findViewById(R.id.mySub_lv_item_name);
				holder.mySubImage = (YNetworkImageView)
						convertView.findViewById(R.id.mySub_lv_item_image);
				holder.mySubImage.setDefaultImageResId(R.drawable.user_default_icon);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.lv_item_good_subscription, null);
				holder.goodSubImage =
						(YNetworkImageView) convertView.findViewById(R.id.goodSub_lv_item_image);
				holder.goodSubNameTV = (TextView)
						convertView.findViewById(R.id.goodSub_lv_item_name);
				holder.goodSubIntroduceTV = (TextView)
						convertView.findViewById(R.id.goodSub_lv_item_introduce);
				break;
			case TYPE_EMPTY:
				// The empty layout keeps a holder with no views set; nothing below touches it for
				// this type.
				convertView = mInflater.inflate(R.layout.empty_view, null);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == TYPE_ITEM) {
			holder.mySubNameTV.setText(dataList.get(position).getName());
			holder.mySubImage.setImageUrl(
					"http://www.livestock.example/data/upload/avatar/"
							+ dataList.get(position).getAvatar(), imageLoader);
			// A new nested adapter is built on every bind, so the article list always reflects the
			// current item even when the row view is recycled; the inner position parameter is the
			// article's index, not the outer row's.
			holder.listView.setAdapter(new YCommonAdapter<ArticleListBean>
					(wReference.get(), dataList.get(position).getArticleList(), R.layout.lv_item_read) {
				@Override
				public void convert(YViewHolder helper,
									ArticleListBean item, final int position) {
					helper.setText(R.id.mySub_lv_item_article_name,
							item.getTitle());
					helper.setText(R.id.mySub_lv_item_article_updateTime,
							item.getDate());
					helper.setText(R.id.mySub_lv_item_article_cardCount, item.getCommentCount() + "跟帖");
					helper.setImageByUrl(R.id.mySub_lv_item_article_image,
							"http://www.livestock.example/data/upload/" + item.getThumb(), ReadAdapter.this.imageLoader, R.drawable.ic_default);
				}
			});
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
					Intent mIntent = new Intent();
					mIntent.setClass(wReference.get(), ArticleActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					mIntent.putExtra("id", dataList.get(position).getArticleList().get(itemPosition).getId());

					//是否是杂志中的文章
					mIntent.putExtra("ifMagazineArticle", false);
					wReference.get().startActivity(mIntent);

				}
			});
			holder.mySubLLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onGo2SubNumberListener != null) {
						onGo2SubNumberListener.goSubNumber(dataList.get(position).getId());
					}
				}
			});
		} else if (type == TYPE_SEPARATOR) {
			holder.goodSubNameTV.setText(dataList.get(position).getName());
			holder.goodSubIntroduceTV.setText(dataList.get(position).getIntroduce());
			holder.goodSubImage.setImageUrl(
					"http://www.livestock.example/data/upload/avatar/"
							+ dataList.get(position).getAvatar(), imageLoader);
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.stickylistheaders_header,
					parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.mTextView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		PingYinUtil.converterToFirstSpell(dataList.get(position).getStickyListSectionLetters()).subSequence(0, 1);
		holder.text.setText(dataList.get(position).getStickyListTitle());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// 同一首字母的条目共用一个头部
		return PingYinUtil.converterToFirstSpell(dataList.get(position).getStickyListSectionLetters()).charAt(0);
	}


	@Override
	public int getPositionForSection(int section) {
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	public void clear() {

	}

	/**
	 * The add methods append and notify but leave mSectionIndices and mSectionLetters as last
	 * computed; only the constructors and dataChange rebuild them.
	 */
	public void addItem(final SubscribeNumBean item) {
		dataList.add(item);
		notifyDataSetChanged();
	}

	public void addEmptyItem(final SubscribeNumBean item) {
		dataList.add(0, item);
		notifyDataSetChanged();
	}

	public void addItem(final List<SubscribeNumBean> sList) {
		dataList.addAll(sList);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final SubscribeNumBean item) {
		dataList.add(item);
		// save separator position
		mSeparatorsSet.add(dataList.size() - 1);
		notifyDataSetChanged();
	}

	/**
	 * Only the last index of the appended list is marked, so with 3 items plus 2 new ones just
	 * position 4 becomes a separator.
	 */
	public void addSeparatorItem(final List<SubscribeNumBean> sList) {
		dataList.addAll(sList);
		// save separator position
		mSeparatorsSet.add(dataList.size() - 1);
		notifyDataSetChanged();
	}

	public void addEmptySeparatorItem(final SubscribeNumBean item) {
		dataList.add(item);
		// save separator position
		// 为了辨别空内容的headerView
		mSeparatorsSet.add(emptyViewFlag + (dataList.size() - 1));
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// 第一个位置以及被标记为空内容的位置使用空布局
		return position == 0 || mSeparatorsSet.contains(emptyViewFlag + position) ?
				TYPE_EMPTY :
				mSeparatorsSet.contains(position) ?
						TYPE_SEPARATOR :
						TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * A null list is ignored; otherwise the old separator and empty marks are dropped because
	 * their positions referred to the previous list.
	 */
	public void dataChange(List<SubscribeNumBean> dataList) {
		if (dataList != null) {
			this.dataList = dataList;
			mSeparatorsSet.clear();
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ListView listView;
		LinearLayout mySubLLayout;
		YNetworkImageView mySubImage;
		TextView mySubNameTV;
		TextView text;
		YNetworkImageView goodSubImage;
		TextView goodSubNameTV;
		TextView goodSubIntroduceTV;
	}

	class HeaderViewHolder {
		TextView text;
	}

}
