/*
 * Feeds a list view with news items, and each row shows an item's topic, subtitle and a 120x120
 * thumbnail loaded through ImageManager2. The backing list is read on every count and row request,
 * so setData swaps the data source, but it does not itself tell the view to redraw.
 */
package com.garrolio.app.view.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private List<NewsObject> lists;
	private Activity context;

	public NewsListAdapter(Activity context, List<NewsObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	public void setData(List<NewsObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		private ImageView iconImageView;
		private TextView title;
		private TextView subTitle;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NewsObject object = lists.get(position);
		ViewHolder viewholder = new ViewHolder();
		// A new row is inflated and its child views are looked up once, while a recycled row
		// reuses the holder stored in its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.news_content_lv_item, null);
			view.setTag(viewholder);
			viewholder.title = (TextView) view
					.findViewById(R.id.news_content_lv_item_tv_title);
			viewholder.iconImageView = (ImageView) view
					.findViewById(R.id.news_content_lv_item_img_icon);
			viewholder.subTitle = (TextView) view
					.findViewById(R.id.news_content_lv_item_tv_subtitle);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.title.setText(object.getTopic());
		viewholder.subTitle.setText(object.getSubtitle());
		//获取远程图片地址
		if (HttpConnectionContent.getImageUrlString(object.getImg())
				.substring(
						HttpConnectionContent.getImageUrlString(object.getImg())
								.length() - 3,
						HttpConnectionContent.getImageUrlString(object.getImg())
								.length()).equals("png")) {
			// The thumbnail keeps the source extension: when the image URL ends in png, a URL such
			// as .../a.png becomes .../a.png_120x120.png, and any other ending, such as .../a.jpg,
			// gets _120x120.jpg appended.
			ImageManager2.from(context).displayImage(viewholder.iconImageView,
					HttpConnectionContent.getImageUrlString(object.getImg())
							+ "_120x120.png", 0);
		} else {
			ImageManager2.from(context).displayImage(viewholder.iconImageView,
					HttpConnectionContent.getImageUrlString(object.getImg())
							+ "_120x120.jpg", 0);
		}
		return view;
	}

}
